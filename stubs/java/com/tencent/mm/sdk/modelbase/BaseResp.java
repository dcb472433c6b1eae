// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 when it was done, -2 when the user cancelled it,
 * anything else for an error.
 */
public abstract class BaseResp {

    /**
     * WeChat's ErrCode also names -1, -3, -4 and -5 for other failures.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
