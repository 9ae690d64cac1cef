/*
 * Receives the result of a dialog banner preload. A non-empty result is stored whole on the
 * loader's dialogAdList for later display, and the callback gets a CACHE_AD_SUC log entry and
 * onSuccess with the first ad wrapped in an ADEntry. A request failure logs CACHE_AD_FAIL and
 * calls onError.
 */
package com.norrovex.ad.csj;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;

import java.util.List;

/**
 * @description 预加载弹窗横幅广告
 **/
public class CSJLoaderImpl$9 implements TTAdNative.NativeExpressAdListener {

    public CSJLoaderImpl$9(CSJLoaderImpl loader, String posID, ADBannerCallback bannerCallback) {
        this.posId = posID;
        this.bannerCallback = bannerCallback;
        this.loader = loader;
    }

    @Override
    public void onError(int code, String message) {
        ADLog.e("STARRY-AD-CSJ", "preloadDialog failed id = " + posId + ", code = " + code + ", msg = " + message);
        if (null != bannerCallback) {
            bannerCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor())
                    .setPosId(posId).setCode(code).setMsg(message));
            bannerCallback.onError(code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list leaves dialogAdList unchanged and reports CODE_AD_NULL through
        // onError only, with no printed log entry.
        if (null == ads || ads.isEmpty()) {
            ADLog.e("STARRY-AD-CSJ", "preloadDialog onNativeExpressAdLoad() id = " + posId + ", code = "
                    + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
            if (null != bannerCallback)
                bannerCallback.onError(ErrorCode.CODE_AD_NULL, "fetched banner is null");
            return;
        }
        // The cache is written before the callback is notified, so a caller reacting to onSuccess
        // can already read dialogAdList.
        loader.dialogAdList = ads; //缓存
        ADLog.d("STARRY-AD-CSJ", "preloadDialog succeed id = " + posId);
        if (null != bannerCallback) {
            bannerCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(posId));
            // Only the first ad is handed to the callback, even though the whole list was cached;
            // both trailing arguments are passed as 0.
            bannerCallback.onSuccess(new ADEntry(ADVendorType.CSJ, ads.get(0)), 0, 0);
        }
    }

    public final String posId;
    public final CSJLoaderImpl loader;
    public final ADBannerCallback bannerCallback;
}
