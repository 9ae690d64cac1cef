/*
 * Single entry point the UI uses for ads, all routed to AdManager.getInstance(). Each load or show
 * first checks that AdManager has a config, and banner and native requests also stop when the
 * session reports ads closed. Reward-video requests share showVideo, which turns a missing config
 * into onAdError so callers see a single failure path. Banner and native results come back as an
 * opaque handle through HandleListener, and destroyAd later passes that handle back to AdManager.
 * Several public names are aliases of the same flows.
 */
package com.soldalin.android.ad

import ad.manager.AdManager
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ads.AdBuilder
import app.ads.AdInteractionListener
import app.ads.AdListener
import app.ads.AdPlatform
import app.lib.ads.model.AdEvent
import app.lib.ads.model.AdSource
import com.soldalin.android.pet.UserSession
import java.lang.ref.WeakReference

/**
 * 界面请求广告的唯一入口，基于 AdManager：
 * - 横幅/原生：放进容器，回调交回句柄（销毁时传回）
 * - 激励视频：看完（获得奖励）回调 true，失败或未看完回调 false
 * - JS 桥：以状态字符串回调
 */
object AdLoader {

    /**
     * Log tag for banner errors.
     */
    private const val TAG = "ACME-AD"

    // JS 桥 showAppAd 的状态
    const val STATUS_LOAD_SUCCEED = "loadSucceed"
    const val STATUS_SUCCESS = "success"
    const val STATUS_FAIL = "fail"
    const val MSG_AD_CLOSE = "AdClose"

    // 本地广告位（服务端配置到达前使用）
    private const val GDT_APP_ID = "YOUR_GDT_APP_ID"
    private const val GDT_VIDEO_ID = "YOUR_GDT_VIDEO_ID"
    private const val GDT_BANNER_ID = "YOUR_GDT_BANNER_ID"
    private const val GDT_NATIVE_ID = "YOUR_GDT_NATIVE_ID"
    private const val GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID"

    /**
     * AdManager.init 用的本地配置：只接入广点通
     */
    fun adBuilder(context: Context, channel: String): AdBuilder {
        // One platform array serves banner, native, video and splash, so all four use
        // AdPlatform.GDT alone.
        val platforms = arrayOf(AdPlatform.GDT)
        return AdBuilder()
            .setAppName(context.packageName)
            .setSupportedAdTypes(arrayOf(AdPlatform.GDT.value))
            .addSlot(
                AdBuilder.SlotBuilder(AdPlatform.GDT)
                    .setPlacementId(GDT_APP_ID)
                    .setChannelName(channel)
                    .setDefaultSource(
                        AdSource(channel, AdBuilder.AdUnit(GDT_VIDEO_ID, 0, 0))
                            .setBannerUnit(AdBuilder.AdUnit(GDT_BANNER_ID, 600, 300))
                            .setNativeUnit(AdBuilder.AdUnit(GDT_NATIVE_ID, 600, 400))
                            .setSplashUnit(AdBuilder.AdUnit(GDT_SPLASH_ID, 0, 0))
                    )
            )
            .setBannerPlatforms(platforms)
            .setNativePlatforms(platforms)
            .setVideoPlatforms(platforms)
            .setSplashPlatforms(platforms, null)
    }

    /**
     * AdManager has no config until it is initialized, which is what this checks.
     */
    private fun isReady() = AdManager.getInstance().config != null

    // 服务端 ad_close（告诉sdk全关闭）时不加载横幅/原生；激励视频由调用方决定
    private fun isBannerReady() = isReady() && !UserSession.instance.isAdClosed()

    /*************************** 横幅 / 原生 ***************************/

    fun loadBannerAd(activity: Activity?, container: RelativeLayout?, tag: String, callback: (Any?) -> Unit) {
        // Returns without calling callback, so the caller gets no handle when the container is
        // null or ads are not ready.
        if (container == null || !isBannerReady()) return
        // The container is held only through a WeakReference, which by itself does not keep the
        // layout reachable.
        AdManager.getInstance().loadBannerWithId(
            activity, null, null, 0, 0, WeakReference<ViewGroup>(container), tag, HandleListener(callback)
        )
    }

    /**
     * A context that is not an Activity is passed on as a null activity.
     */
    fun loadAd(context: Context?, container: RelativeLayout?, tag: String, callback: (Any?) -> Unit) =
        loadBannerAd(context as? Activity, container, tag, callback)

    fun showAd(activity: Activity?, container: RelativeLayout, tag: String, callback: (Any?) -> Unit) =
        loadBannerAd(activity, container, tag, callback)

    /**
     * 弹窗里的原生广告（服务端 dialog 配置）
     */
    fun loadBanner(activity: Activity?, container: RelativeLayout, tag: String, callback: (Any?) -> Unit) {
        // Same gate as loadBannerAd; container is non-null by type, so only readiness is checked.
        if (!isBannerReady()) return
        AdManager.getInstance().showNativeWithId(
            WeakReference(activity), null, null, 0, 0, WeakReference<ViewGroup>(container), tag, HandleListener(callback)
        )
    }

    /**
     * 弹窗原生广告展示后预加载下一个，下次弹窗直接使用
     */
    fun onBannerLoaded() {
        // Skipped until AdManager is configured.
        if (isReady()) AdManager.getInstance().preloadNative(0, 0)
    }

    /**
     * 释放横幅/原生广告：移除广告视图并断开回调
     */
    fun destroyAd(handle: Any?) {
        // The handle is the value HandleListener received in onAdResult; a null handle is ignored.
        if (handle != null) AdManager.getInstance().dispatchEvent(handle)
    }

    /**
     * release, releaseAd and destroy are all aliases of destroyAd.
     */
    fun release(handle: Any?) = destroyAd(handle)

    fun releaseAd(handle: Any?) = destroyAd(handle)

    fun destroy(handle: Any?) = destroyAd(handle)

    /*************************** 激励视频 ***************************/

    fun loadRewardAd(activity: Activity, tag: String, callback: (Boolean) -> Unit) {
        // Only finish and error reach callback; load, click and close events fall to
        // VideoListener's empty defaults.
        showVideo(activity, tag, object : VideoListener() {
            override fun onAdFinished(isNeed: Boolean) = callback(isNeed)
            override fun onAdError(code: Int, msg: String?) = callback(false)
        })
    }

    /**
     * Overloads of the banner loadAd and showAd, chosen by the non-null Activity and the Boolean
     * callback.
     */
    fun loadAd(activity: Activity, tag: String, callback: (Boolean) -> Unit) = loadRewardAd(activity, tag, callback)

    fun showAd(activity: Activity, tag: String, callback: (Boolean) -> Unit) = loadRewardAd(activity, tag, callback)

    /**
     * JS 桥的激励视频：加载成功回 loadSucceed，关闭时按是否获得奖励回 success/fail + AdClose，出错回 fail + 原因
     */
    fun show(activity: Activity?, slot: String?, callback: (String, String) -> Unit) {
        // Reported at once, without calling AdManager.
        if (activity == null) {
            callback(STATUS_FAIL, "activity is null")
            return
        }
        // A null slot becomes "cocos".
        showVideo(activity, slot ?: "cocos", object : VideoListener() {
            override fun onAdClicked(event: AdEvent?, platform: AdPlatform?, adType: String?, index: Int, msg: String?) {
                // AdManager reports loading through onAdClicked's event, so only LOAD_SUCCESS is
                // forwarded and other events are dropped.
                if (event == AdEvent.LOAD_SUCCESS) callback(STATUS_LOAD_SUCCEED, "")
            }

            // Example: a closed ad with isNeed false sends fail and AdClose.
            override fun onAdFinished(isNeed: Boolean) = callback(if (isNeed) STATUS_SUCCESS else STATUS_FAIL, MSG_AD_CLOSE)
            // A null message is sent as an empty string.
            override fun onAdError(code: Int, msg: String?) = callback(STATUS_FAIL, msg ?: "")
        })
    }

    private fun showVideo(activity: Activity, tag: String, listener: VideoListener) {
        if (!isReady()) {
            // Code -1 marks the not-initialized case, delivered through the listener like a
            // provider error.
            listener.onAdError(-1, "ad not initialized")
            return
        }
        AdManager.getInstance().showVideoWithTag(WeakReference(activity), tag, listener)
    }

    /**
     * Supplies empty defaults for load, click and close and allows skipping, so subclasses
     * override only what they need.
     */
    private abstract class VideoListener : AdInteractionListener {
        override fun onAdLoaded(platform: AdPlatform?, adType: String?, index: Int) {}
        override fun onAdClicked(event: AdEvent?, platform: AdPlatform?, adType: String?, index: Int, msg: String?) {}
        override fun onAdClosed(platform: AdPlatform?, adType: String?) {}
        override fun isSkippable() = true
    }

    /**
     * 横幅/原生的回调：把提供方的句柄交给界面
     */
    private class HandleListener(private val callback: (Any?) -> Unit) : AdListener {
        /**
         * Every ad type and requester is allowed.
         */
        override fun checkAdPermission(adType: String?, requester: String?) = true
        override fun onAdReady(platform: AdPlatform?, adType: String?, index: Int) {}
        override fun onAdShown(event: AdEvent?, platform: AdPlatform?, adType: String?, index: Int, errDesc: String?) {}
        override fun onAdClosed(platform: AdPlatform?, adType: String?) {}
        override fun onAdDismissed() {}
        override fun onAdProgress(duration: Int, current: Int, channel: AdPlatform?) {}
        /**
         * extra is the provider's handle and goes straight to the UI callback.
         */
        override fun onAdResult(extra: Any?) = callback(extra)
        override fun onAdError(code: Int, msg: String?, currentChannel: AdPlatform?) {
            // Errors are only logged; the UI callback is not called.
            Log.d(TAG, "banner error code: $code, msg: $msg")
        }
    }
}
