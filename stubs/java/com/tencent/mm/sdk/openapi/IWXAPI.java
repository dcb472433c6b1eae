// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): openapi.IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to the WeChat app.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Turns an intent WeChat started the app with into a call on the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
