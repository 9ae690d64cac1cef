/*
 * Dislike callback for the offer-wall express ad: choosing a dislike reason releases the ad from
 * the container held by CSJLoaderImpl$5, while cancel and show are only logged.
 */
package com.norrovex.ad.csj;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.util.ADLog;

public class CSJLoaderImpl$5$2 implements TTAdDislike.DislikeInteractionCallback {

    public final CSJLoaderImpl$5 this$1;
    public final TTNativeExpressAd val$ad;

    public CSJLoaderImpl$5$2(CSJLoaderImpl$5 outer, TTNativeExpressAd ad) {
        this.this$1 = outer;
        this.val$ad = ad;
    }

    @Override
    public void onCancel() {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall onCancel() ");
    }

    @Override
    public void onSelected(int b, String reason, boolean s) {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall onSelected() reason = " + reason + ", b = " + b + ", s = " + reason);
        // This is the only effect of a dislike, and no error or success is reported to the
        // callback.
        CSJLoaderImpl.releaseAd(this.this$1.val$container, this.val$ad);
    }

    @Override
    public void onShow() {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall onShow() ");
    }
}
