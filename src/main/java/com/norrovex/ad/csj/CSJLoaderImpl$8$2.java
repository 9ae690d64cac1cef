/*
 * Dislike callback for the dialog banner: picking a reason releases the ad from the container of
 * CSJLoaderImpl$8, while cancel and show are only logged.
 */
package com.norrovex.ad.csj;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.util.ADLog;

public class CSJLoaderImpl$8$2 implements TTAdDislike.DislikeInteractionCallback {

    public final CSJLoaderImpl$8 this$1;
    public final TTNativeExpressAd val$ad;

    public CSJLoaderImpl$8$2(CSJLoaderImpl$8 outer, TTNativeExpressAd ad) {
        this.this$1 = outer;
        this.val$ad = ad;
    }

    @Override
    public void onCancel() {
        ADLog.d("ACME-AD-CSJ", "loadDialogBanner onCancel()");
    }

    @Override
    public void onSelected(int b, String reason, boolean s) {
        ADLog.d("ACME-AD-CSJ", "loadDialogBanner onSelected() reason = " + reason + ", b = " + b + ", s = " + reason);
        // The release is the only effect here, and nothing is sent to bannerCallback.
        CSJLoaderImpl.releaseAd(this.this$1.container, this.val$ad);
    }

    @Override
    public void onShow() {
        ADLog.d("ACME-AD-CSJ", "loadDialogBanner onShow()");
    }
}
