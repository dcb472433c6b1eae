// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): modelbase.BaseReq.
package com.tencent.mm.sdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
}
