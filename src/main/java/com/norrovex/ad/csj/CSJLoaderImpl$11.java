/*
 * Handles the dislike dialog of the express dialog ad: choosing a reason removes the ad through
 * CSJLoaderImpl.dismissDialog with the captured container and ad, while showing or cancelling the
 * dislike dialog only logs.
 */
package com.norrovex.ad.csj;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$11 implements TTAdDislike.DislikeInteractionCallback {
        public final CSJLoaderImpl this$0;
        public final ViewGroup val$container;
        public final TTNativeExpressAd val$fData;
        
        public CSJLoaderImpl$11(final CSJLoaderImpl this$0, final ViewGroup val$container, final TTNativeExpressAd val$fData) {
            this.this$0 = this$0;
            this.val$container = val$container;
            this.val$fData = val$fData;
        }
        
        @Override
        public void onCancel() {
            ADLog.d("STARRY-AD-CSJ", "renderDialog onCancel()");
        }
        
        @Override
        public void onSelected(final int n, final String s, final boolean b) {
            ADLog.d("STARRY-AD-CSJ", "renderDialog onSelected() reason = " + s + ", b = " + n + ", s = " + s);
            // Any selected reason dismisses the ad; the position and reason text are only logged.
            CSJLoaderImpl.dismissDialog(this.this$0, this.val$container, this.val$fData);
        }
        
        @Override
        public void onShow() {
            ADLog.d("STARRY-AD-CSJ", "renderDialog onShow()");
        }
    }
