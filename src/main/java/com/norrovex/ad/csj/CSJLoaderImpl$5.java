/*
 * Listens for an express-ad load made for an offer wall. It holds the position id, callback,
 * container and activity that CSJLoaderImpl$5$1 and CSJLoaderImpl$5$2 read back. A load error goes
 * to the callback together with a SHOW_FAIL log. A successful load uses only the first ad in the
 * list, attaches the interaction and dislike listeners, and then calls render, so the view reaches
 * the container only later, from the render callbacks.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

public class CSJLoaderImpl$5 implements TTAdNative.NativeExpressAdListener {

    public final CSJLoaderImpl this$0;
    public final Activity val$activity;
    public final ADBannerCallback val$callback;

    public final ViewGroup val$container;
    public final String val$posId;

    public CSJLoaderImpl$5(CSJLoaderImpl loader, String str, ADBannerCallback aDBannerCallback, ViewGroup viewGroup, Activity activity) {
        this.this$0 = loader;
        this.val$posId = str;
        this.val$callback = aDBannerCallback;
        this.val$container = viewGroup;
        this.val$activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        ADLog.e("ACME-AD-CSJ", "loadOfferWall failed id = " + this.val$posId + ", code = " + code + ", msg = " + msg);
        if (this.val$callback != null) {
            this.val$callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(this.val$posId).setCode(code).setMsg(msg));
            this.val$callback.onError(code, msg);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        ADLog.d("ACME-AD-CSJ", "loadOfferWall onNativeExpressAdLoad()");
        // An empty list or a null first element counts as no ad. In that case the callback gets
        // ErrorCode.CODE_AD_NULL, no SHOW_FAIL log is written (unlike onError above), and nothing
        // is rendered.
        if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            if (this.val$callback != null) {
                ADLog.e("ACME-AD-CSJ", "loadOfferWall ad view is null");
                this.val$callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                return;
            }
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        // Both listeners are installed before render is called, and each is given the same ad so
        // that it can wrap or release it later.
        ad.setExpressInteractionListener(new CSJLoaderImpl$5$1(this, ad));
        ad.setDislikeCallback(this.val$activity, new CSJLoaderImpl$5$2(this, ad));
        ad.render();
    }
}
