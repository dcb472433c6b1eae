/*
 * Keeps one IWXAPI for the given context. Each pay call registers the app id it receives and sends
 * a single PayReq filled field by field from the order.
 */
package com.lorvonia.cardforsik.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat Pay order, placed by the backend, to the WeChat app. The outcome comes back
 * to WXPayEntryActivity, which broadcasts it to the screen that started the payment.
 */
public class WxPayHelper {

    private final IWXAPI api;

    public WxPayHelper(Context context) {
        // The API can be created with no app id, because pay registers the id it is given before
        // sending.
        this(context, null);
    }

    public WxPayHelper(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
    }

    /**
     * Sends the order's pay parameters, as the backend gave them, to WeChat.
     */
    public void pay(String appId, String partnerId, String prepayId, String packageValue,
                    String nonceStr, long timeStamp, String sign) {
        // Registering on every call keeps the registered id equal to the request's appId,
        // whichever constructor was used.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        // PayReq holds the timestamp as text, so 42 becomes "42".
        req.timeStamp = String.valueOf(timeStamp);
        req.sign = sign;
        api.sendReq(req);
    }
}
