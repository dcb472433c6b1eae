// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): openapi.WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the app's IWXAPI.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context, appId);
    }
}
