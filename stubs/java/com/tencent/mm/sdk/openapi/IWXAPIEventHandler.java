// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): openapi.IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat sends back to the app, through IWXAPI.handleIntent.
 */
public interface IWXAPIEventHandler {

    /**
     * WeChat's handler also has onReq, for requests WeChat sends to the app.
     */
    void onResp(BaseResp resp);
}
