/*
 * This activity has no layout of its own. Its intent goes to the IWXAPI, which calls back onResp
 * with the pay response. onResp maps the error code to one of three strings and closes the screen,
 * so the activity only shows up while a result is being handed over.
 */
package com.lorvonia.cardforsik.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvonia.cardforsik.config.GlobalConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the outcome of a payment. It tells the paying screen through
 * the broadcast GlobalConfig.rechargeSuccessAction, which that screen set before it launched the
 * payment, with the "type" extra "chenggong" (paid), "quxiao" (cancelled) or "cuowu" (failed),
 * and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created here without an app id and is used only to read the response carried
        // by the incoming intent.
        api = WXAPIFactory.createWXAPI(this, null);
        // When the intent holds nothing the handler accepts, the screen closes at once instead of
        // staying open as an empty window.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result when a second one reaches the
        // running instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        String type;
        // Only these two codes are told apart. Every other value, including unknown ones, is
        // reported as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            type = "chenggong";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            type = "quxiao";
        } else {
            type = "cuowu";
        }
        Intent result = new Intent(GlobalConfig.rechargeSuccessAction);
        result.putExtra("type", type);
        sendBroadcast(result);
        // The screen finishes after every response, so it never stays on top of the screen that
        // started the payment.
        finish();
    }
}
