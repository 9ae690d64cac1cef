/*
 * Forwards the render and click events of one native express ad, shown as a dialog inside a
 * container, to an ADBannerCallback. On render success it puts the rendered view into the
 * container through CSJLoaderImpl.showDialogView. It then logs SHOW_SUCCESS, reports the ad and
 * its size, and drops the loader's expressAdList. On render failure it logs SHOW_FAIL, reports the
 * error and removes the dialog through CSJLoaderImpl.dismissDialog. Callback calls are skipped
 * when the callback is null, but logging, showing and dismissing still run.
 */
package com.norrovex.ad.csj;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

    public class CSJLoaderImpl$10 implements TTNativeExpressAd.ExpressAdInteractionListener {
        /**
         * Loader passed to the static show and dismiss helpers; its expressAdList is cleared after
         * a successful render.
         */
        public final CSJLoaderImpl this$0;
        public final ViewGroup val$container;
        public final ADBannerCallback val$fCallback;
        public final TTNativeExpressAd val$fData;
        public final String val$posId;
        
        public CSJLoaderImpl$10(final CSJLoaderImpl this$0, final String val$posId, final ADBannerCallback val$fCallback, final ViewGroup val$container, final TTNativeExpressAd val$fData) {
            this.this$0 = this$0;
            this.val$posId = val$posId;
            this.val$fCallback = val$fCallback;
            this.val$container = val$container;
            this.val$fData = val$fData;
        }
        
        @Override
        public void onAdClicked(final View view, final int n) {
            // A click is logged as CLICK_AD only; no success or error is reported for it.
            ADLog.d("STARRY-AD-CSJ", "renderDialog onAdClicked() id = " + this.val$posId);
            if (this.val$fCallback != null) {
                this.val$fCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId));
            }
        }
        
        @Override
        public void onAdShow(final View view, final int n) {
            ADLog.d("STARRY-AD-CSJ", "renderDialog onAdShow()");
        }
        
        @Override
        public void onRenderFail(final View view, final String s, final int n) {
            ADLog.e("STARRY-AD-CSJ", "renderDialog failed id = " + this.val$posId + ", code = " + n + ", msg = " + s);
            if (this.val$fCallback != null) {
                this.val$fCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId).setCode(n).setMsg(s));
                this.val$fCallback.onError(n, s);
            }
            // Runs whether or not a callback is set, and after onError when there is one.
            CSJLoaderImpl.dismissDialog(this.this$0, this.val$container, this.val$fData);
        }
        
        @Override
        public void onRenderSuccess(final View view, final float n, final float n2) {
            // A null view ends here without showing anything or clearing expressAdList. Only
            // onError is reported, and no SHOW_FAIL entry is logged.
            if (view == null) {
                if (this.val$fCallback != null) {
                    this.val$fCallback.onError(ErrorCode.CODE_AD_NULL, "fetched dialog view or container is null");
                }
                ADLog.e("STARRY-AD-CSJ", "renderDialog onRenderSuccess() ad is null");
                return;
            }
            ADLog.d("STARRY-AD-CSJ", "renderDialog succeed id = " + this.val$posId + ", width = " + n + ", height = " + n2);
            // The view is handed to showDialogView before the callback's onSuccess is called.
            CSJLoaderImpl.showDialogView(this.this$0, this.val$container, view);
            if (this.val$fCallback != null) {
                this.val$fCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(this.val$posId));
                // The float sizes are truncated by the int cast, e.g. 320.7 by 50.2 is reported as
                // 320 by 50.
                this.val$fCallback.onSuccess(new ADEntry(ADVendorType.CSJ, this.val$fData), (int)n, (int)n2);
            }
            // The list is emptied and then set to null, so later code finds null rather than an
            // empty list. The null check lets a second successful render pass without error.
            if (this.this$0.expressAdList != null) {
                this.this$0.expressAdList.clear();
                this.this$0.expressAdList = null;
            }
        }
    }
