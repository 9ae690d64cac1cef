/*
 * Tracks the display of one reward video for a position id, reporting to an ADVideoCallback in the
 * same way as CSJLoaderImpl$12$1 but logging under renderRewardVideo. The rewarded flag begins
 * false and becomes true on onVideoComplete or a granted onRewardVerify. The flag is passed to
 * onSuccess when the ad closes. Shows and bar clicks are logged as SHOW_SUCCESS and CLICK_AD, and
 * a video error is reported with CODE_AD_NULL.
 */
package com.norrovex.ad.csj;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$14 implements TTRewardVideoAd.RewardAdInteractionListener {
        // set once the video completes or the reward is verified
        public boolean rewarded;
        public final CSJLoaderImpl this$0;
        public final String val$posId;
        public final ADVideoCallback val$callback;
        
        public CSJLoaderImpl$14(final CSJLoaderImpl this$0, final String val$posId, final ADVideoCallback val$callback) {
            this.this$0 = this$0;
            this.val$posId = val$posId;
            this.val$callback = val$callback;
            this.rewarded = false;
        }
        
        @Override
        public void onAdClose() {
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onAdClose() id = " + this.val$posId);
            if (this.val$callback != null) {
                // Reported on close, not on completion. For example, completed then closed gives
                // onSuccess(true), while skipped then closed with no granted verify gives
                // onSuccess(false).
                this.val$callback.onSuccess(this.rewarded);
            }
        }
        
        @Override
        public void onAdShow() {
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo succeed id = " + this.val$posId);
            if (this.val$callback != null) {
                this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId));
            }
        }
        
        @Override
        public void onAdVideoBarClick() {
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onAdVideoBarClick() id = " + this.val$posId);
            if (this.val$callback != null) {
                this.val$callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId));
            }
        }
        
        @Override
        public void onRewardVerify(final boolean b, final int n, final String s, final int n2, final String s2) {
            // The flag is set only when b reports that the reward was granted, so a skipped video
            // whose verify grants no reward ends in onSuccess(false).
            if (b) {
                this.rewarded = true;
            }
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onRewardVerify() reward = " + b + ", id = " + this.val$posId + ", code = " + n + ", msg = " + s);
        }
        
        @Override
        public void onSkippedVideo() {
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onSkippedVideo()");
        }
        
        @Override
        public void onVideoComplete() {
            // Nothing in this listener sets the flag back to false, so it stays true for the rest
            // of this instance's life.
            this.rewarded = true;
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onVideoComplete()");
        }
        
        @Override
        public void onVideoError() {
            // onVideoError carries no code or message, so the fixed CODE_AD_NULL and text are
            // reported. Here the log is written before onError.
            final int codeAdNull = ErrorCode.CODE_AD_NULL;
            final String s = "fetched video error, sdk callback error";
            ADLog.d("STARRY-AD-CSJ", "renderRewardVideo failed id = " + this.val$posId + ", code = " + codeAdNull + ", msg = " + s);
            if (this.val$callback != null) {
                this.val$callback.onError(codeAdNull, s);
            }
        }
    }
