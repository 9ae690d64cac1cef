package com.soldalin.android.model;

import c.f.a.x.c_2;

import com.soldalin.socialshare.model.PayParams;

public class PayInfo {

    @c_2("appid")
    public String appid;
    @c_2("noncestr")
    public String noncestr;
    @c_2("orderId")
    public String orderId;
    @c_2("package")
    public String packageString;
    @c_2("partnerid")
    public String partnerid;
    @c_2("prepayid")
    public String prepayid;
    @c_2("sign")
    public String sign;
    @c_2("timestamp")
    public String timestamp;
    @c_2("from")
    public String type;

    @c_2("orderInfo")
    public String alipayInfo;


    public PayParams getPayParams(){
        // The branch comes from the "from" value held in type.
        return getPayParams(isWeChatPay());
    }

    public boolean isWeChatPay(){
        // Only the exact "wx_app" selects WeChat. Null, different case or any other value takes
        // the Alipay branch.
        return type != null && type.equals("wx_app");
    }

    /**
     * 按微信或支付宝组装支付参数
     */
    public PayParams getPayParams(boolean isWeChat){
        // The WeChat branch fills six fields and leaves orderInfo unset. The other branch sets
        // only orderInfo. appid and orderId are never copied.
        PayParams payParams = new PayParams();
        if(isWeChat){
            payParams.nonceStr = noncestr;
            payParams.prepayId = prepayid;
            payParams.timeStamp = timestamp;
            payParams.packageValue = packageString;
            payParams.partnerId = partnerid;
            payParams.sign = sign;
        } else {
            payParams.orderInfo = alipayInfo;
        }
        return payParams;
    }

}
