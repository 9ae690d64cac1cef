/*
 * Turns the render and click events of one dialog-banner express ad into calls on the
 * bannerCallback of CSJLoaderImpl$8. A successful render with a non-null view is added to the
 * container and reported as SHOW_SUCCESS and onSuccess, with the ad in an ADEntry. A null view
 * becomes a CODE_AD_NULL error. A render failure is reported with a SHOW_FAIL log and onError, and
 * the ad is then released.
 */
package com.norrovex.ad.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

/**
 * Render and click listener for the dialog banner. It reaches the container, position id and
 * callback through this$1.
 */
public class CSJLoaderImpl$8$1 implements TTNativeExpressAd.ExpressAdInteractionListener {

    public final CSJLoaderImpl$8 this$1;
    /**
     * The ad this listener was attached to; it is wrapped in the ADEntry on success and released
     * on failure.
     */
    public final TTNativeExpressAd val$ad;

    public CSJLoaderImpl$8$1(CSJLoaderImpl$8 outer, TTNativeExpressAd ad) {
        this.this$1 = outer;
        this.val$ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        ADLog.d("ACME-AD-CSJ", "loadDialogBanner onAdClicked() id = " + this.this$1.posId);
        if (this.this$1.bannerCallback != null) {
            this.this$1.bannerCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(this.this$1.posId));
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        ADLog.d("ACME-AD-CSJ", "loadDialogBanner onAdShow()");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (this.this$1.bannerCallback != null) {
            this.this$1.bannerCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(this.this$1.posId).setCode(code).setMsg(msg));
            this.this$1.bannerCallback.onError(code, msg);
        }
        // The release does not depend on a callback being present, and the error line is logged
        // only after the release.
        CSJLoaderImpl.releaseAd(this.this$1.container, this.val$ad);
        ADLog.e("ACME-AD-CSJ", "loadDialogBanner failed id = " + this.this$1.posId + ", code = " + code + ", msg = " + msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // A null view gets no SHOW_FAIL log and no release, only the CODE_AD_NULL error when a
        // callback exists.
        if (view == null) {
            ADLog.e("ACME-AD-CSJ", "loadDialogBanner ad view is null id");
            if (this.this$1.bannerCallback != null) {
                this.this$1.bannerCallback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                return;
            }
            return;
        }
        ADLog.d("ACME-AD-CSJ", "loadDialogBanner succeed id = " + this.this$1.posId + ", width = " + width + ", height = " + height);
        // The view is attached before success is reported. The float size is cut to int, so a
        // width of 300.5 becomes 300.
        CSJLoaderImpl.addAdView(this.this$1.container, view);
        if (this.this$1.bannerCallback != null) {
            this.this$1.bannerCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(this.this$1.posId));
            this.this$1.bannerCallback.onSuccess(new ADEntry(ADVendorType.CSJ, this.val$ad), (int) width, (int) height);
        }
    }
}
