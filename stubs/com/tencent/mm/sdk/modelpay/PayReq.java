// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (not served by any registry): the fields PaymentActivity fills.
package com.tencent.mm.sdk.modelpay;

/** A WeChat Pay request as the server signs it. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
