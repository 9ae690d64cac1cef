/*
 * Receives the result of loading a reward video for immediate display. A load error is logged as
 * SHOW_FAIL and passed to the callback's onError. After a successful load, the callback may abort
 * through abortAD with the AdParamsBuilder. Otherwise the ad gets a CSJLoaderImpl$12$1 interaction
 * listener and is shown on the captured activity. Both cache notifications only log.
 */
package com.norrovex.ad.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$12 implements TTAdNative.RewardVideoAdListener {
        public final CSJLoaderImpl this$0;
        public final String val$posId;
        public final ADVideoCallback val$callback;
        public final AdParamsBuilder val$paramsBuilder;
        public final Activity val$activity;
        
        public CSJLoaderImpl$12(final CSJLoaderImpl this$0, final String val$posId, final ADVideoCallback val$callback, final AdParamsBuilder val$paramsBuilder, final Activity val$activity) {
            this.this$0 = this$0;
            this.val$posId = val$posId;
            this.val$callback = val$callback;
            this.val$paramsBuilder = val$paramsBuilder;
            this.val$activity = val$activity;
        }
        
        @Override
        public void onError(final int n, final String s) {
            ADLog.e("STARRY-AD-CSJ", "loadRewardVideo failed id = " + this.val$posId + ", code = " + n + ", msg = " + s);
            if (this.val$callback != null) {
                this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId).setCode(n).setMsg(s));
                this.val$callback.onError(n, s);
            }
        }
        
        @Override
        public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVideoAdLoad()");
            // stays set when the caller aborts showing the loaded ad
            this.val$paramsBuilder.setCachedAbort(true);
            if (this.val$callback != null) {
                // abortAD sees the builder with cachedAbort already true. With a null callback
                // there is no abort check and the ad is always shown.
                final boolean abortAD = this.val$callback.abortAD(this.val$paramsBuilder);
                if (abortAD) {
                    ADLog.w("STARRY-AD-CSJ", "loadRewardVideo abort = " + abortAD);
                    return;
                }
            }
            // Reset only on the path that goes on to show the ad.
            this.val$paramsBuilder.setCachedAbort(false);
            // The interaction listener is attached before the show call and reaches the callback
            // and position id through this object.
            ttRewardVideoAd.setRewardAdInteractionListener(new CSJLoaderImpl$12$1(this));
            ttRewardVideoAd.showRewardVideoAd(this.val$activity);
        }
        
        @Override
        public void onRewardVideoCached() {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVideoCached()");
        }
        
        @Override
        public void onRewardVideoCached(final TTRewardVideoAd ttRewardVideoAd) {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVideoCached(tt)");
        }
    }
