/*
 * Listens for the result of a dialog banner express-ad request. On failure or an empty result it
 * logs and forwards an error to the banner callback. On success it takes the first ad, applies the
 * configured auto-refresh interval, renders it, and attaches interaction and dislike listeners
 * built from this instance. Those listeners reach the constructor's arguments through the final
 * fields.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

/**
 * @description 加载弹窗横幅广告
 **/
public class CSJLoaderImpl$8 implements TTAdNative.NativeExpressAdListener {

    public CSJLoaderImpl$8(CSJLoaderImpl loader, String posID, ADBannerCallback bannerCallback, ViewGroup container, Activity activity) {
        this.posId = posID;
        this.bannerCallback = bannerCallback;
        this.container = container;
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public void onError(int code, String message) {
        // A request failure reaches the callback as a SHOW_FAIL log entry followed by onError.
        // With no callback it is only written to the local log.
        ADLog.e("STARRY-AD-CSJ", "loadDialogBanner failed id = " + posId
                + ", code = " + code + ", msg = " + message);
        if (null != bannerCallback) {
            bannerCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(posId).setCode(code).setMsg(message));
            bannerCallback.onError(code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        if (list != null && !list.isEmpty()) {
            // Only the first ad is used; any further ads in the list are ignored.
            TTNativeExpressAd ad = list.get(0);
            int loopTime = 0;
            // dialogSlideTime is in seconds and stays 0 when no stratified model is set. A value
            // of 0 or less skips setSlideIntervalTime, while for example 30 becomes 30 * 1000 =
            // 30000 ms.
            ADStratifiedModel adStratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
            if (adStratifiedModel != null) {
                loopTime = adStratifiedModel.dialogSlideTime;
            }
            if (loopTime > 0) {
                ad.setSlideIntervalTime(loopTime * 1000);//原生模板 自动刷新间隔
            }
            ad.render();
            ad.setExpressInteractionListener(new CSJLoaderImpl$8$1(this, ad));
            ad.setDislikeCallback(activity, new CSJLoaderImpl$8$2(this, ad));
        } else {
            // A null or empty list counts as a missing ad and is reported with CODE_AD_NULL. Here
            // onError is called before the log entry is printed.
            ADLog.e("STARRY-AD-CSJ", "loadDialogBanner onNativeExpressAdLoad() id = " + posId
                    + ", code = " + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
            if (null != bannerCallback) {
                bannerCallback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
                bannerCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor())
                        .setPosId(posId).setCode(ErrorCode.CODE_AD_NULL).setMsg("ad null"));
            }
        }
    }

    public final String posId;
    public final ADBannerCallback bannerCallback;
    public final ViewGroup container;
    public final Activity activity;
    public final CSJLoaderImpl loader;
}
