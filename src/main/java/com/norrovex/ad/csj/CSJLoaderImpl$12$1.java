/*
 * Tracks one reward video that CSJLoaderImpl$12 shows right after loading, reading the position id
 * and ADVideoCallback from that outer listener. The rewarded flag starts false and is set by
 * onVideoComplete or by a granted onRewardVerify. It is read only when the ad closes, where
 * onSuccess reports it. Show and bar-click events are logged as SHOW_SUCCESS and CLICK_AD. A video
 * error reports CODE_AD_NULL through onError.
 */
package com.norrovex.ad.csj;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$12$1 implements TTRewardVideoAd.RewardAdInteractionListener {
        // set once the video completes or the reward is verified
        public boolean rewarded;
        /**
         * Outer load listener; its val$posId and val$callback are read on every event.
         */
        public final CSJLoaderImpl$12 this$1;
        
        public CSJLoaderImpl$12$1(final CSJLoaderImpl$12 this$1) {
            this.this$1 = this$1;
            this.rewarded = false;
        }
        
        @Override
        public void onAdClose() {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onAdClose() id = " + this.this$1.val$posId);
            if (this.this$1.val$callback != null) {
                // Called on every close, even without a reward, e.g. a skipped video with no
                // granted verify gives onSuccess(false).
                this.this$1.val$callback.onSuccess(this.rewarded);
            }
        }
        
        @Override
        public void onAdShow() {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo succeed id = " + this.this$1.val$posId);
            if (this.this$1.val$callback != null) {
                this.this$1.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(this.this$1.val$posId));
            }
        }
        
        @Override
        public void onAdVideoBarClick() {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onAdVideoBarClick()  id = " + this.this$1.val$posId);
            if (this.this$1.val$callback != null) {
                this.this$1.val$callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(this.this$1.val$posId));
            }
        }
        
        @Override
        public void onRewardVerify(final boolean b, final int n, final String s, final int n2, final String s2) {
            // The flag is set only when b reports that the reward was granted.
            if (b) {
                this.rewarded = true;
            }
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVerify() reward = " + b + ", id = " + this.this$1.val$posId + ", code = " + n + ", msg = " + s);
        }
        
        @Override
        public void onSkippedVideo() {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onSkippedVideo()");
        }
        
        @Override
        public void onVideoComplete() {
            // A finished video counts as rewarded whatever the verify result. A later verify with
            // b false does not clear the flag, since nothing here sets it back.
            this.rewarded = true;
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onVideoComplete()");
        }
        
        @Override
        public void onVideoError() {
            // Only onError and a debug log run here; unlike the load error path, no SHOW_FAIL
            // entry is written.
            final int codeAdNull = ErrorCode.CODE_AD_NULL;
            final String s = "fetched video error, sdk callback error";
            if (this.this$1.val$callback != null) {
                this.this$1.val$callback.onError(codeAdNull, s);
            }
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo failed id = " + this.this$1.val$posId + ", code = " + codeAdNull + ", msg = " + s);
        }
    }
