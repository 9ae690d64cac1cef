/*
 * Handles an express-ad load for a banner, forwarding results for one position id to an
 * ADBannerCallback and placing the rendered view in a container. A load error or an empty result
 * reports onError with a SHOW_FAIL log. For a loaded ad it takes the first entry, may set a slide
 * interval from the stratified model held by InitializeManager, and calls render. It then installs
 * anonymous render and dislike listeners that reference that same ad. A render success attaches
 * the view and calls onSuccess; a render failure or a chosen dislike reason releases the ad from
 * the container.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

public class CSJLoaderImpl$7 implements TTAdNative.NativeExpressAdListener {

    public final CSJLoaderImpl this$0;
    public final Activity val$activity;
    public final ADBannerCallback val$callback;

    public final ViewGroup val$container;
    public final String val$posId;

    public CSJLoaderImpl$7(CSJLoaderImpl loader, String str, ADBannerCallback aDBannerCallback, ViewGroup viewGroup, Activity activity) {
        this.this$0 = loader;
        this.val$posId = str;
        this.val$callback = aDBannerCallback;
        this.val$container = viewGroup;
        this.val$activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        ADLog.e("ACME-AD-CSJ", "loadBanner failed id = " + this.val$posId + ", code = " + code + ", msg = " + msg);
        if (this.val$callback != null) {
            this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(this.val$posId).setCode(code).setMsg(msg));
            this.val$callback.onError(code, msg);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            // For an empty result, onError is called before the SHOW_FAIL log is written, which is
            // the reverse of the order used in onError above.
            ADLog.e("ACME-AD-CSJ", "loadBanner failed id = " + this.val$posId + ", code = " + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
            if (this.val$callback != null) {
                this.val$callback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                        .setPosId(this.val$posId).setCode(ErrorCode.CODE_AD_NULL).setMsg("ad null"));
                return;
            }
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        ADStratifiedModel model = InitializeManager.getInstance().getADStratifiedModel();
        // The model may be absent. A null model, or a dialogSlideTime of zero or less, means
        // setSlideIntervalTime is never called for this ad.
        int slideTime = model != null ? model.dialogSlideTime : 0;
        if (slideTime > 0) {
            // The value is multiplied by 1000 before it is passed, so a dialogSlideTime of 30
            // becomes 30000.
            ad.setSlideIntervalTime(slideTime * 1000);
        }
        ad.render();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                ADLog.d("ACME-AD-CSJ", "loadBanner onAdShow()");
            }

            @Override
            public void onAdClicked(View view, int type) {
                ADLog.d("ACME-AD-CSJ", "loadBanner onAdClicked() id = " + CSJLoaderImpl$7.this.val$posId);
                if (CSJLoaderImpl$7.this.val$callback != null) {
                    CSJLoaderImpl$7.this.val$callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$7.this.val$posId));
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ADLog.e("ACME-AD-CSJ", "loadBanner failed id = " + CSJLoaderImpl$7.this.val$posId + ", code = " + code + ", msg = " + msg);
                if (CSJLoaderImpl$7.this.val$callback != null) {
                    CSJLoaderImpl$7.this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                            .setPosId(CSJLoaderImpl$7.this.val$posId).setCode(code).setMsg(msg));
                    CSJLoaderImpl$7.this.val$callback.onError(code, msg);
                }
                // The ad is released after the callback has been told of the failure, and it is
                // also released when there is no callback.
                CSJLoaderImpl.releaseAd(CSJLoaderImpl$7.this.val$container, ad);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // A success event with a null view is turned into a CODE_AD_NULL error. It writes
                // no SHOW_FAIL log and adds nothing to the container.
                if (view == null) {
                    ADLog.e("ACME-AD-CSJ", "loadBanner onRenderSuccess() ad view is null id");
                    if (CSJLoaderImpl$7.this.val$callback != null) {
                        CSJLoaderImpl$7.this.val$callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                        return;
                    }
                    return;
                }
                ADLog.d("ACME-AD-CSJ", "loadBanner succeed id = " + CSJLoaderImpl$7.this.val$posId + ", width = " + width + ", height = " + height);
                // The view is attached before success is reported, and it is attached even when
                // there is no callback.
                CSJLoaderImpl.addAdView(CSJLoaderImpl$7.this.val$container, view);
                if (CSJLoaderImpl$7.this.val$callback != null) {
                    CSJLoaderImpl$7.this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$7.this.val$posId));
                    // The float size is cut to int, so a height of 50.9 is passed as 50.
                    CSJLoaderImpl$7.this.val$callback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), (int) width, (int) height);
                }
            }
        });
        ad.setDislikeCallback(this.val$activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int b, String reason, boolean s) {
                ADLog.d("ACME-AD-CSJ", "loadBanner onSelected() reason = " + reason + ", b = " + b + ", s = " + reason);
                // Picking a dislike reason releases the ad; onCancel and onShow only log.
                CSJLoaderImpl.releaseAd(CSJLoaderImpl$7.this.val$container, ad);
            }

            @Override
            public void onCancel() {
                ADLog.d("ACME-AD-CSJ", "loadBanner onCancel()");
            }

            @Override
            public void onShow() {
                ADLog.d("ACME-AD-CSJ", "loadBanner onShow()");
            }
        });
    }
}
