/*
 * Loads a full-screen video ad and shows it on the captured activity as soon as it loads. A load
 * error is logged as SHOW_FAIL and reported to onError. After the load, an anonymous interaction
 * listener is attached and showFullScreenVideoAd is called. Success reaches the ADInsertCallback
 * only when the ad is shown, together with a SHOW_SUCCESS log, and bar clicks log CLICK_AD. Close,
 * skip, completion and the cache notifications only log.
 */
package com.norrovex.ad.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$15 implements TTAdNative.FullScreenVideoAdListener {
        public final CSJLoaderImpl this$0;
        public final String val$posId;
        public final ADInsertCallback val$callback;
        public final Activity val$activity;
        
        public CSJLoaderImpl$15(final CSJLoaderImpl this$0, final String val$posId, final ADInsertCallback val$callback, final Activity val$activity) {
            this.this$0 = this$0;
            this.val$posId = val$posId;
            this.val$callback = val$callback;
            this.val$activity = val$activity;
        }
        
        @Override
        public void onError(final int n, final String s) {
            ADLog.e("STARRY-AD-CSJ", "loadInsertScreen failed id = " + this.val$posId + ", code = " + n + ", msg = " + s);
            if (this.val$callback != null) {
                this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId).setCode(n).setMsg(s));
                this.val$callback.onError(n, s);
            }
        }
        
        @Override
        public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
            ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onFullScreenVideoAdLoad()");
            // The listener is set before the show call and reads the outer posId and callback
            // through CSJLoaderImpl$15.this.
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClose() {
                    // Closing produces no callback event, so the ADInsertCallback gets no notice
                    // that the ad went away.
                    ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onAdClose()");
                }
                
                @Override
                public void onAdShow() {
                    ADLog.d("STARRY-AD-CSJ", "loadInsertScreen succeed id = " + CSJLoaderImpl$15.this.val$posId);
                    if (CSJLoaderImpl$15.this.val$callback != null) {
                        CSJLoaderImpl$15.this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$15.this.val$posId));
                        // onSuccess fires on the show event rather than on close, so the callback
                        // hears of success while the ad is still displayed.
                        CSJLoaderImpl$15.this.val$callback.onSuccess();
                    }
                }
                
                @Override
                public void onAdVideoBarClick() {
                    ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onAdVideoBarClick() id = " + CSJLoaderImpl$15.this.val$posId);
                    if (CSJLoaderImpl$15.this.val$callback != null) {
                        CSJLoaderImpl$15.this.val$callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$15.this.val$posId));
                    }
                }
                
                @Override
                public void onSkippedVideo() {
                    ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onSkippedVideo()");
                }
                
                @Override
                public void onVideoComplete() {
                    ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onVideoComplete()");
                }
            });
            // Unlike the reward path, there is no abortAD check, so every loaded ad is shown.
            ttFullScreenVideoAd.showFullScreenVideoAd(this.val$activity);
        }
        
        @Override
        public void onFullScreenVideoCached() {
            // Cache events are not waited for; the show call above is made as soon as the ad
            // loads.
            ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onFullScreenVideoCached()");
        }
        
        @Override
        public void onFullScreenVideoCached(final TTFullScreenVideoAd ttFullScreenVideoAd) {
            ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onFullScreenVideoCached(tt)");
        }
    }
