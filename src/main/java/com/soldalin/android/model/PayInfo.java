/*
 * Parses a payment response with Gson and turns it into PayParams for either WeChat or Alipay. The
 * "from" key decides the branch, and only the fields for that branch are copied.
 */
package com.soldalin.android.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.socialshare.model.PayParams;

public class PayInfo {

    @SerializedName("appid")
    public String appid;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("package")
    public String packageString;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("prepayid")
    public String prepayid;
    @SerializedName("sign")
    public String sign;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("from")
    public String type;

    @SerializedName("orderInfo")
    public String alipayInfo;


    public PayParams getPayParams(){
        return getPayParams(isWeChatPay());
    }

    /**
     * Null-safe: a missing "from" value, or any value other than "wx_app", counts as not WeChat,
     * so the no-argument getPayParams takes the Alipay branch.
     */
    public boolean isWeChatPay(){
        return type != null && type.equals("wx_app");
    }

    /**
     * 按微信或支付宝组装支付参数
     */
    public PayParams getPayParams(boolean isWeChat){
        PayParams payParams = new PayParams();
        // WeChat gets nonce, prepay id, timestamp, package, partner id and signature; appid and
        // orderId are never copied in either branch.
        if(isWeChat){
            payParams.nonceStr = noncestr;
            payParams.prepayId = prepayid;
            payParams.timeStamp = timestamp;
            payParams.packageValue = packageString;
            payParams.partnerId = partnerid;
            payParams.sign = sign;
        } else {
            // Only the "orderInfo" string is passed on, and the WeChat fields stay unset.
            payParams.orderInfo = alipayInfo;
        }
        return payParams;
    }

}
