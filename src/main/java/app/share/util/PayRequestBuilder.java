/*
 * Lazily created singleton that fills a WeChat PayReq: getInstance uses double-checked locking on
 * a volatile field so threads share one instance, and fillPayReq copies the order fields from
 * PayParams.
 */
package app.share.util;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.soldalin.socialshare.model.PayParams;

import app.share.platform.PlatformConfig;
import app.share.platform.Platform2;

public class PayRequestBuilder {
    private static volatile PayRequestBuilder instance=null;


    public static PayRequestBuilder getInstance() {
        if(instance==null){
            synchronized (PayRequestBuilder.class){
                if(instance==null){
                    instance=new PayRequestBuilder();
                }
            }
        }
        return instance;
    }
    private PayRequestBuilder() {
    }

    /**
     * Changes and returns the PayReq it is given; appId comes from the WEIXIN platform config, not
     * from payParams.
     */
    public PayReq fillPayReq(PayReq payReq, PayParams payParams) {
        payReq.appId = PlatformConfig.forPlatform(Platform2.WEIXIN).getAppId();
        payReq.partnerId = payParams.partnerId;
        payReq.prepayId = payParams.prepayId;
        payReq.packageValue = payParams.packageValue;
        payReq.nonceStr = payParams.nonceStr;
        payReq.timeStamp = payParams.timeStamp;
        payReq.sign = payParams.sign;
        return payReq;
    }
}
