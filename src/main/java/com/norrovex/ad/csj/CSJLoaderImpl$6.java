/*
 * Receives the result of a splash ad load and forwards it to an ADSplashCallback for one position
 * id. A load error and a timeout both end in a SHOW_FAIL log and onError, and the timeout uses
 * ErrorCode.CODE_TIMEOUT. On a successful load the splash view is attached to the container at
 * once and an interaction listener is installed. Showing the ad logs SHOW_SUCCESS and clicking
 * logs CLICK_AD, while skipping or the countdown running out calls onSuccess, so onSuccess marks
 * the end of the splash rather than its load.
 */
package com.norrovex.ad.csj;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

public class CSJLoaderImpl$6 implements TTAdNative.SplashAdListener {
    public final CSJLoaderImpl this$0;
    public final String val$posId;

    public final ADSplashCallback val$callback;
    public final ViewGroup val$container;

    public CSJLoaderImpl$6(CSJLoaderImpl loader, String str, ADSplashCallback aDSplashCallback, ViewGroup viewGroup) {
        this.this$0 = loader;
        this.val$posId = str;
        this.val$callback = aDSplashCallback;
        this.val$container = viewGroup;
    }

    @Override
    public void onError(int code, String msg) {
        ADLog.e("ACME-AD-CSJ", "loadSplash failed id = " + this.val$posId + ", code = " + code + ", msg = " + msg);
        if (this.val$callback != null) {
            this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(this.val$posId).setCode(code).setMsg(msg));
            this.val$callback.onError(code, msg);
        }
    }

    @Override
    public void onTimeout() {
        // The log entry carries the message "load timeout" while onError receives "request
        // timeout"; both use CODE_TIMEOUT.
        ADLog.e("ACME-AD-CSJ", "loadSplash failed id = " + this.val$posId + ", code = " + ErrorCode.CODE_TIMEOUT + ", msg = timeout");
        if (this.val$callback != null) {
            this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(this.val$posId).setCode(ErrorCode.CODE_TIMEOUT).setMsg("load timeout"));
            this.val$callback.onError(ErrorCode.CODE_TIMEOUT, "request timeout");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        ADLog.d("ACME-AD-CSJ", "loadSplash onSplashAdLoad() id = " + this.val$posId);
        // There is no render step here: the splash view is added as soon as the ad loads, before
        // any show event arrives.
        CSJLoaderImpl.addAdView(this.val$container, ad.getSplashView());
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                // SHOW_SUCCESS is logged when the ad is shown, not when it loads.
                ADLog.d("ACME-AD-CSJ", "loadSplash onAdShow()");
                if (CSJLoaderImpl$6.this.val$callback != null) {
                    CSJLoaderImpl$6.this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$6.this.val$posId));
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                ADLog.d("ACME-AD-CSJ", "loadSplash onADClicked() id = " + CSJLoaderImpl$6.this.val$posId);
                if (CSJLoaderImpl$6.this.val$callback != null) {
                    CSJLoaderImpl$6.this.val$callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(CSJLoaderImpl$6.this.val$posId));
                }
            }

            @Override
            public void onAdSkip() {
                // onAdSkip and onAdTimeOver both call the same no-argument onSuccess, so the
                // callback cannot tell a skip from a finished countdown; neither of them writes a
                // log entry.
                ADLog.d("ACME-AD-CSJ", "loadSplash onAdSkip() id = " + CSJLoaderImpl$6.this.val$posId);
                if (CSJLoaderImpl$6.this.val$callback != null) {
                    CSJLoaderImpl$6.this.val$callback.onSuccess();
                }
            }

            @Override
            public void onAdTimeOver() {
                ADLog.d("ACME-AD-CSJ", "loadSplash onAdTimeOver() id = " + CSJLoaderImpl$6.this.val$posId);
                if (CSJLoaderImpl$6.this.val$callback != null) {
                    CSJLoaderImpl$6.this.val$callback.onSuccess();
                }
            }
        });
    }
}
