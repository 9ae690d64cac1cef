/*
 * Loads native express ads for an interstitial pop-up and shows the first one on the captured
 * activity once it renders. Load errors and render failures are both logged as SHOW_FAIL and sent
 * to onError. A null or empty list reports CODE_AD_NULL without a log entry. On render success the
 * ad is shown with showInteractionExpressAd, then SHOW_SUCCESS is logged and onSuccess is called.
 * Click, show and dismiss events only log, so the ADInsertCallback hears nothing when the pop-up
 * is closed.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

    public class CSJLoaderImpl$16 implements TTAdNative.NativeExpressAdListener {
        public final CSJLoaderImpl this$0;
        public final String val$posId;
        public final ADInsertCallback val$callback;
        public final Activity val$activity;
        
        public CSJLoaderImpl$16(final CSJLoaderImpl this$0, final String val$posId, final ADInsertCallback val$callback, final Activity val$activity) {
            this.this$0 = this$0;
            this.val$posId = val$posId;
            this.val$callback = val$callback;
            this.val$activity = val$activity;
        }
        
        @Override
        public void onError(final int n, final String s) {
            ADLog.e("STARRY-AD-CSJ", "loadInsertPop failed id = " + this.val$posId + ", code = " + n + ", msg = " + s);
            if (this.val$callback != null) {
                this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId).setCode(n).setMsg(s));
                this.val$callback.onError(n, s);
            }
        }
        
        @Override
        public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
            ADLog.d("STARRY-AD-CSJ", "loadInsertPop onNativeExpressAdLoad()");
            // Only the first ad is used and any others are ignored; e.g. a list of three uses
            // index 0.
            if (list != null && !list.isEmpty()) {
                final TTNativeExpressAd fData = list.get(0);
                // The listener is attached before render() is called; the ad is shown only from
                // its onRenderSuccess.
                fData.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(final View view, final int n) {
                        // Clicks are not logged as CLICK_AD here, unlike the full-screen and
                        // reward listeners.
                        ADLog.d("STARRY-AD-CSJ", "loadInsertPop onAdClicked() id = " + CSJLoaderImpl$16.this.val$posId);
                    }
                    
                    @Override
                    public void onAdDismiss() {
                        ADLog.d("STARRY-AD-CSJ", "loadInsertPop onAdDismiss()");
                    }
                    
                    @Override
                    public void onAdShow(final View view, final int n) {
                        ADLog.d("STARRY-AD-CSJ", "loadInsertPop onAdShow()");
                    }
                    
                    @Override
                    public void onRenderFail(final View view, final String s, final int n) {
                        ADLog.e("STARRY-AD-CSJ", "loadInsertPop failed id = " + CSJLoaderImpl$16.this.val$posId + ", code = " + n + ", msg = " + s);
                        if (CSJLoaderImpl$16.this.val$callback != null) {
                            CSJLoaderImpl$16.this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$16.this.val$posId).setCode(n).setMsg(s));
                            CSJLoaderImpl$16.this.val$callback.onError(n, s);
                        }
                    }
                    
                    @Override
                    public void onRenderSuccess(final View view, final float n, final float n2) {
                        ADLog.d("STARRY-AD-CSJ", "loadInsertPop succeed id = " + CSJLoaderImpl$16.this.val$posId + ", width = " + n + ", height = " + n2);
                        // The show call comes first, so SHOW_SUCCESS and onSuccess follow it.
                        fData.showInteractionExpressAd(CSJLoaderImpl$16.this.val$activity);
                        if (CSJLoaderImpl$16.this.val$callback != null) {
                            CSJLoaderImpl$16.this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$16.this.val$posId));
                            CSJLoaderImpl$16.this.val$callback.onSuccess();
                        }
                    }
                });
                // render() starts the step whose result, reported to the listener above, decides
                // whether the ad is shown. Returning here skips the null-list error below.
                fData.render();
                return;
            }
            // Reached for a null or empty list; no SHOW_FAIL entry is logged on this path.
            ADLog.e("STARRY-AD-CSJ", "loadInsertPop ad view is null");
            if (this.val$callback != null) {
                this.val$callback.onError(ErrorCode.CODE_AD_NULL, "fetched insertScreen is null");
            }
        }
    }
