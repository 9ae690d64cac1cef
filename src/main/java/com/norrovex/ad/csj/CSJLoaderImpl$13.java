/*
 * Receives the result of preloading a reward video without showing it. On load it stores the ad in
 * the loader's cachedRewardVideoAd and marks it cached through CSJLoaderImpl.setRewardVideoCached.
 * It then reports onSuccess(false) followed by a CACHE_AD_SUC log. On error it logs CACHE_AD_FAIL
 * and calls onError.
 */
package com.norrovex.ad.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$13 implements TTAdNative.RewardVideoAdListener {
        public final CSJLoaderImpl this$0;
        public final String val$posId;
        public final ADVideoCallback val$callback;
        
        public CSJLoaderImpl$13(final CSJLoaderImpl this$0, final String val$posId, final ADVideoCallback val$callback) {
            this.this$0 = this$0;
            this.val$posId = val$posId;
            this.val$callback = val$callback;
        }
        
        @Override
        public void onError(final int n, final String s) {
            ADLog.e("STARRY-AD-CSJ", "preloadRewardVideo failed id = " + this.val$posId + ", code = " + n + ", msg = " + s);
            if (this.val$callback != null) {
                this.val$callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId).setCode(n).setMsg(s));
                this.val$callback.onError(n, s);
            }
        }
        
        @Override
        public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
            ADLog.d("STARRY-AD-CSJ", "preloadRewardVideo succeed id = " + this.val$posId);
            // The ad is stored before the cached flag is set to true.
            this.this$0.cachedRewardVideoAd = ttRewardVideoAd;
            CSJLoaderImpl.setRewardVideoCached(this.this$0, true);
            if (this.val$callback != null) {
                // false because the ad has only been loaded, not watched; the log entry is written
                // after this call.
                this.val$callback.onSuccess(false);
                this.val$callback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId));
            }
        }
        
        /**
         * Cache notifications only log; the ad is marked cached as soon as it loads.
         */
        @Override
        public void onRewardVideoCached() {
            ADLog.d("STARRY-AD-CSJ", "preloadRewardVideo onRewardVideoCached()");
        }
        
        @Override
        public void onRewardVideoCached(final TTRewardVideoAd ttRewardVideoAd) {
            ADLog.d("STARRY-AD-CSJ", "preloadRewardVideo onRewardVideoCached(tt)");
        }
    }
