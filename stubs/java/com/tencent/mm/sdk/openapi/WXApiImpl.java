// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): the IWXAPI that
// WXAPIFactory makes, with the WeChat app played by the run.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * WeChat counts as installed and new enough. A request sent to it is only kept (see
 * getLastRequest): nothing is ever paid by itself. A run reports the outcome of a payment
 * with sendPayResult, which starts the app's wxapi.WXPayEntryActivity the way WeChat does;
 * that activity's handleIntent call turns it into onResp.
 */
public class WXApiImpl implements IWXAPI {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static BaseReq lastRequest;

    WXApiImpl(Context context, String appId) {
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastRequest = req;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        // Every intent with an error code becomes a PayResp here; the WeChat SDK picks the
        // response type from the command type the intent carries.
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        handler.onResp(resp);
        return true;
    }

    /** Test hook: the last request the app sent to WeChat, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /**
     * Test hook: WeChat reports the payment's outcome to the app (errCode 0 paid, -2 cancelled,
     * anything else an error) by starting its wxapi.WXPayEntryActivity.
     */
    public static void sendPayResult(Context context, int errCode) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        context.startActivity(intent);
    }
}
