/*
 * Handles the render and interaction events of the first express ad delivered to the offer-wall
 * load in CSJLoaderImpl$5, reading that listener's position id, container and callback through
 * this$1. A render success attaches the rendered view to the container, then logs SHOW_SUCCESS and
 * calls onSuccess with the ad wrapped in an ADEntry. A render failure logs SHOW_FAIL, calls
 * onError and then releases the ad. Clicks only produce a CLICK_AD log.
 */
package com.norrovex.ad.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

public class CSJLoaderImpl$5$1 implements TTNativeExpressAd.ExpressAdInteractionListener {

    public final CSJLoaderImpl$5 this$1;
    /**
     * The ad this listener is attached to: it is the object wrapped in the ADEntry on success and
     * the one released on failure.
     */
    public final TTNativeExpressAd val$ad;

    public CSJLoaderImpl$5$1(CSJLoaderImpl$5 outer, TTNativeExpressAd ad) {
        this.this$1 = outer;
        this.val$ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall onAdClicked() id = " + this.this$1.val$posId);
        if (this.this$1.val$callback != null) {
            this.this$1.val$callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(this.this$1.val$posId));
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall onAdShow()");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        ADLog.e("ACME-AD-CSJ", "loadOfferWall failed id = " + this.this$1.val$posId + ", code = " + code + ", msg = " + msg);
        if (this.this$1.val$callback != null) {
            this.this$1.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(this.this$1.val$posId).setCode(code).setMsg(msg));
            this.this$1.val$callback.onError(code, msg);
        }
        // The release runs even when the callback is null, and it runs after the error has been
        // reported.
        CSJLoaderImpl.releaseAd(this.this$1.val$container, this.val$ad);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall succeed id = " + this.this$1.val$posId + ", width = " + width + ", height = " + height);
        // The view is attached before the callback hears of success, and it is attached even when
        // there is no callback.
        CSJLoaderImpl.addAdView(this.this$1.val$container, view);
        if (this.this$1.val$callback != null) {
            this.this$1.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(this.this$1.val$posId));
            // The float size is cut to int by the cast, so a width of 320.7 is reported as 320.
            this.this$1.val$callback.onSuccess(new ADEntry(ADVendorType.CSJ, this.val$ad), (int) width, (int) height);
        }
    }
}
