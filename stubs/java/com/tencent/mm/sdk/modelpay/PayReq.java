// Stands in for the old WeChat SDK (com.tencent.mm.sdk, not served): modelpay.PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A request to pay an order that the merchant's server placed with WeChat Pay.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
