/*
 * Adapts one ad SDK (TTAdSdk) to the IADTypeLoader contract. initSDK starts the SDK. It keeps the
 * TTAdNative instance, the width/height pairs for each ad type and the screen orientation, and
 * every later load relies on these. loadAD casts the generic callback to the interface each ADType
 * needs, then starts that flow: splash, banner, dialog banner, reward video, full-screen video,
 * interaction pop or offer wall. Three preload/render pairs share fields: dialogAds, rewardVideoAd
 * with rewardVideoReady, and offerWallAds. A preload fills its field and the matching render
 * consumes it. When nothing is cached, the render falls back to the matching direct load, so the
 * caller still gets a result through the same callback.
 */
package com.norrovex.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.builder.IADTypeLoader;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;

public class CSJLoaderImpl implements IADTypeLoader {

    /**
     * Created in initSDK and returned by getTTAdNative, which every load path calls to start its
     * request. It stays null until initSDK gets past the version check and the init call, so
     * initSDK must run before any loadAD.
     */
    public TTAdNative ttAdNative;
    // 加载广告需要的宽高
    public int[] bannerWH, dialogBannerWH, insertPopWH;
    /**
     * Set by initSDK, and used only to read the full screen size for the splash slot and the
     * insert-screen slot.
     */
    public Context context;
    /**
     * Each list holds the result of one preload, and only element 0 is ever read. PRELOAD_DIALOG
     * fills dialogAds and RENDER_DIALOG empties it; preloadOfferWall fills offerWallAds and
     * renderOfferWall empties it. A null or empty list makes the render fall back to a fresh load.
     */
    public List<TTNativeExpressAd> dialogAds, offerWallAds;
    /**
     * Filled only by the PRELOAD_REWARD_VIDEO cached callback. It is used only while
     * rewardVideoReady is true.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * True only between a successful PRELOAD_REWARD_VIDEO cache callback and the next preload
     * start, preload error or render. RENDER_REWARD_VIDEO shows the cached ad only when this flag
     * is true and rewardVideoAd is non-null.
     */
    public boolean rewardVideoReady;
    /**
     * Starts as true, so a load before initSDK asks for vertical video. It picks orientation 1
     * when true and 2 when false in the reward-video, insert-screen and insert-pop slots.
     */
    public boolean screenVertical = true;

    /**
     * Initialises the SDK once for this loader and caches what later loads need. Failures are only
     * logged; nothing is returned and nothing is thrown to the caller.
     */
    @Override
    public void initSDK(Context context, ADSDKBuilder builder) {
        // Below API 21 it returns before storing context or creating ttAdNative. loadAD repeats
        // the same version check, so every later request on such a device is refused there with
        // CODE_SDK_INIT_ERROR.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ADLog.e("init CSJ sdk failed: Android 系统版本至少需要5.0");
            return;
        }

        // Assigned before the try block, so context is kept even when the init call below throws.
        this.context = context;
        try {
            ADVendorType vendorType = ADVendorType.CSJ;
            InitializeManager manager = InitializeManager.getInstance();
            // Init takes the app id that InitializeManager stores for the CSJ vendor, and debug
            // mode follows builder.isDebug(). The outcome reaches only the log through
            // InitCallback; this method does not wait for success before going on.
            TTAdSdk.init(context,
                    new TTAdConfig.Builder().appId(manager.getAppId(vendorType))
                            .useTextureView(false) //使用TextureView控件播放视频
                            .titleBarTheme(1) //标题栏主题
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .debug(builder.isDebug())  //调试模式
                            .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                            .supportMultiProcess(true)
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            // Logs the SDK version that the ad manager reports after a successful
                            // init.
                            ADLog.v("init CSJ sdk succeed current version is = " + TTAdSdk.getAdManager().getSDKVersion());
                        }

                        @Override
                        public void fail(int i, String s) {
                            // A failed init is only logged. ttAdNative is still created below, so
                            // later loads go ahead and report their own errors.
                            ADLog.e("init CSJ sdk failed code = " + i + ", msg = " + s);
                        }
                    });
            // Created right after init without waiting for the success callback. Every load in
            // this class goes through this single instance.
            this.ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // These sizes are read after the ad instance, so an exception before this point leaves
            // all three arrays null. loadAD then falls back to 0 for any missing width or height.
            bannerWH = manager.getADTypeWH(vendorType, ADType.BANNER);
            dialogBannerWH = manager.getADTypeWH(vendorType, ADType.DIALOG_BANNER);
            insertPopWH = manager.getADTypeWH(vendorType, ADType.INSERT_POP);
            // Copied once at init. A later change inside InitializeManager is not seen until
            // initSDK runs again.
            screenVertical = manager.isScreenVertical();
        } catch (Exception e) {
            // Any exception from init, ad manager access or size lookups is swallowed after
            // logging. Fields assigned after the throwing statement keep their old values, for
            // example screenVertical stays true.
            e.printStackTrace();
            ADLog.e("init CSJ sdk Exception msg = " + MsgUtils.getError(e));
        }
    }

    /**
     * Entry point for every ad request. The generic Callback is cast to ADSplashCallback,
     * ADBannerCallback, ADVideoCallback or ADInsertCallback depending on the ADType, so a callback
     * of the wrong interface throws ClassCastException at that cast. Results come back
     * asynchronously through the callback, never through a return value.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder builder, String positionId, Callback callback) {
        // The init-error code is reused to report the unsupported Android version.
        int errorCode = ErrorCode.CODE_SDK_INIT_ERROR;
        boolean lessSDK21 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        if (lessSDK21) {
            ADLog.e("加载穿山甲广告失败： 当前AndroidSDK版本小于5.0");
            // Only the four known callback interfaces receive the error. A callback of any other
            // type gets nothing, and only the log records the refusal.
            if (callback instanceof ADSplashCallback) {
                ((ADSplashCallback) callback).onError(errorCode, "android system sdk only support 5.0 and more");
            } else if (callback instanceof ADBannerCallback) {
                ((ADBannerCallback) callback).onError(errorCode, "android system sdk only support 5.0 and more");
            } else if (callback instanceof ADVideoCallback) {
                ((ADVideoCallback) callback).onError(errorCode, "android system sdk only support 5.0 and more");
            } else if (callback instanceof ADInsertCallback) {
                ((ADInsertCallback) callback).onError(errorCode, "android system sdk only support 5.0 and more");
            }
        }
        // Returns after the error was delivered, so no SDK call is made below API 21.
        if (lessSDK21) {
            return;
        }

        ADType adType = builder.getAdType();
        // The activity may be null. Each flow that needs it, such as banners, dialogs, insert
        // screens and reward video loads, checks it itself before calling the SDK.
        Activity activity = builder.getActivityRef().get();
        // An ADType with no case here falls through silently: no callback is called and no log is
        // written.
        switch (adType) {
            case SPLASH: {
                // Splash needs only the container. The activity is not checked, and the slot size
                // comes from context.
                ViewGroup container = builder.getContainerRef().get();
                ADSplashCallback splashCallback = (ADSplashCallback) callback;
                ADLog.d("STARRY-AD-CSJ", "loadSplash id = " + positionId);
                if (container == null) {
                    ADLog.e("STARRY-AD-CSJ", "loadSplash params error ！！！ container must be not null");
                    // A null container is reported with CODE_PARAMS_NULL, and the SDK is never
                    // asked for an ad.
                    splashCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
                    return;
                }
                // Requests an image the size of the whole screen, with both dimensions taken from
                // the stored context through StarryUtils.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(positionId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(StarryUtils.getScreenWidth(context), StarryUtils.getScreenHeight(context))
                        .build();
                getTTAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // A load error and a timeout both end the splash flow the same way: a
                        // SHOW_FAIL log entry and then onError. The timeout uses CODE_OVERTIME
                        // with a fixed message.
                        ADLog.e("STARRY-AD-CSJ", "loadSplash failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (splashCallback != null) {
                            splashCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            splashCallback.onError(i, s);
                        }
                    }

                    @Override
                    public void onTimeout() {
                        ADLog.e("STARRY-AD-CSJ", "loadSplash timeout id = " + positionId);
                        if (splashCallback != null) {
                            int code = ErrorCode.CODE_OVERTIME;
                            String msg = "load ad timeout";
                            splashCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(code).setMsg(msg));
                            splashCallback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        // A null ad still counts as a failure and reaches onError with
                        // CODE_AD_NULL, but without a log entry.
                        if (ad == null) {
                            ADLog.e("STARRY-AD-CSJ", "loadSplash ad is null.");
                            if (splashCallback != null) {
                                splashCallback.onError(ErrorCode.CODE_AD_NULL, "csj splash ad is null");
                            }
                            return;
                        }
                        ADLog.d("STARRY-AD-CSJ", "loadSplash onSplashAdLoad id = " + positionId);
                        ad.setNotAllowSdkCountdown();

                        // The splash view replaces whatever the container held before the
                        // interaction listener is attached. Skip and finish events can therefore
                        // only arrive for a view that is already on screen.
                        addAdView(container, ad.getSplashView());

                        // Maps the SDK events onto the callback: skip goes to onSkip and time-over
                        // goes to onFinish. Show and click only write log entries, and splash
                        // never calls onSuccess.
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                            @Override
                            public void onAdSkip() {
                                ADLog.d("STARRY-AD-CSJ", "loadSplash onAdSkip() ");
                                if (splashCallback != null) {
                                    splashCallback.onSkip();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                ADLog.d("STARRY-AD-CSJ", "loadSplash onAdShow()");
                                if (splashCallback != null) {
                                    splashCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                                }
                            }

                            @Override
                            public void onAdClicked(View view, int i) {
                                ADLog.d("STARRY-AD-CSJ", "loadSplash onAdClicked()");
                                if (splashCallback != null) {
                                    splashCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                ADLog.d("STARRY-AD-CSJ", "loadSplash onAdTimeOver() ");
                                if (splashCallback != null) {
                                    splashCallback.onFinish();
                                }
                            }
                        });

                        // CACHE_AD_SUC is logged only once the view is in the container and the
                        // listener is set.
                        if (splashCallback != null) {
                            splashCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                        }
                    }
                });
                break;
            }
            case BANNER:
                //没有宽高优先读取配置文件
                int bannerWidth = builder.getWidth() <= 0 ? (bannerWH == null || bannerWH.length == 0 ? 0 : bannerWH[0]) : builder.getWidth();
                int bannerHeight = builder.getHeight() <= 0 ? (bannerWH == null || bannerWH.length == 0 ? 0 : bannerWH[1]) : builder.getHeight();
                // Passed on without a check here; loadBanner rejects a null container before any
                // SDK call.
                ViewGroup container = builder.getContainerRef().get();
                loadBanner(activity, positionId, bannerWidth, bannerHeight, container, (ADBannerCallback) callback);
                break;
            case DIALOG_BANNER:
                // Same choice of size as for banners, but from the dialog-banner pair. With
                // builder height -1 and dialogBannerWH {300, 250}, fHeight becomes 250.
                int fWidth = builder.getWidth() <= 0 ? (dialogBannerWH == null || dialogBannerWH.length == 0 ? 0 : dialogBannerWH[0]) : builder.getWidth();
                int fHeight = builder.getHeight() <= 0 ? (dialogBannerWH == null || dialogBannerWH.length == 0 ? 0 : dialogBannerWH[1]) : builder.getHeight();
                ViewGroup dialogContainer = builder.getContainerRef().get();
                // loadDialogBanner may redirect to the offer-wall flow, depending on the vendor
                // entry's style.
                loadDialogBanner(activity, builder, positionId, fWidth, fHeight, dialogContainer, (ADBannerCallback) callback);
                break;
            case PRELOAD_DIALOG: {
                // Uses the same dialog-banner sizes as RENDER_DIALOG, so a preload and its render
                // ask for the same express view size.
                int w = builder.getWidth() <= 0 ? (dialogBannerWH == null || dialogBannerWH.length == 0 ? 0 : dialogBannerWH[0]) : builder.getWidth();
                int h = builder.getHeight() <= 0 ? (dialogBannerWH == null || dialogBannerWH.length == 0 ? 0 : dialogBannerWH[1]) : builder.getHeight();
                ADBannerCallback preCallback = (ADBannerCallback) callback;
                // Style "1" switches the preload to the offer-wall flow, which fills offerWallAds
                // instead of dialogAds. RENDER_DIALOG checks the same style, so the matching
                // render reads the list that was actually filled.
                if ("1".equals(builder.getAdVendorEntry().getStyle())) {
                    ADLog.w("STARRY-AD-CSJ", "preloadDialog because of the style = 1 , show [OfferWall] type right now");
                    preloadOfferWall(positionId, w, h, preCallback);
                    return;
                }
                ADLog.d("STARRY-AD-CSJ", "preloadDialog id = " + positionId + " width = " + w + ", height = " + h);
                // One express banner at w×h, with a 600×150 image size. These are the same slot
                // values that loadDialogBanner uses for its direct load.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(positionId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(w, h)
                        .setImageAcceptedSize(600, 150)
                        .build();
                // A preload only fetches and stores the ad. Nothing is rendered or added to a view
                // until RENDER_DIALOG runs.
                getTTAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        ADLog.e("STARRY-AD-CSJ", "preloadDialog failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (preCallback != null) {
                            // A preload failure is logged as CACHE_AD_FAIL, not LOAD_FAIL, which
                            // tells preload misses apart from direct-load misses.
                            preCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            preCallback.onError(i, s);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty list is reported as CODE_AD_NULL and leaves dialogAds
                        // unchanged.
                        if (list == null || list.size() == 0) {
                            ADLog.e("STARRY-AD-CSJ", "preloadDialog list null ,id = " + positionId);
                            if (preCallback != null) {
                                preCallback.onError(ErrorCode.CODE_AD_NULL, "list is null");
                            }
                            return;
                        }
                        ADLog.d("STARRY-AD-CSJ", "preloadDialog succeed id = " + positionId);
                        // Overwrites any earlier preloaded list. RENDER_DIALOG later reads element
                        // 0 from here.
                        dialogAds = list;
                        if (preCallback != null) {
                            preCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            // Reports success with the first ad and sizes 0,0, because the ad has
                            // not been rendered yet and has no measured size.
                            preCallback.onSuccess(new ADEntry(ADVendorType.CSJ, list.get(0)), 0, 0);
                        }
                    }
                });
                break;
            }
            case RENDER_DIALOG: {
                // Must pick its size the same way as PRELOAD_DIALOG, since the cached ad was
                // requested at that size.
                int rw = builder.getWidth() <= 0 ? (dialogBannerWH == null || dialogBannerWH.length == 0 ? 0 : dialogBannerWH[0]) : builder.getWidth();
                int rh = builder.getHeight() <= 0 ? (dialogBannerWH == null || dialogBannerWH.length == 0 ? 0 : dialogBannerWH[1]) : builder.getHeight();
                ViewGroup rContainer = builder.getContainerRef().get();
                ADBannerCallback renderCallback = (ADBannerCallback) callback;

                // The style check comes before the activity and container checks, because
                // renderOfferWall runs its own checks and its own fallback.
                if ("1".equals(builder.getAdVendorEntry().getStyle())) {
                    ADLog.w("STARRY-AD-CSJ", "renderDialog because of the style = 1 , show [OfferWall] type right now");
                    renderOfferWall(activity, rContainer, positionId, rw, rh, renderCallback);
                    return;
                }
                ADLog.d("STARRY-AD-CSJ", "renderDialog id = " + positionId + ", width = " + rw + ", height = " + rh);
                if (activity == null) {
                    ADLog.e("STARRY-AD-CSJ", "renderDialog params error ！！！ activity must be not null");
                    renderCallback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
                    return;
                }
                if (rContainer == null) {
                    ADLog.e("STARRY-AD-CSJ", "renderDialog error ！！！ container must be not null");
                    renderCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
                    return;
                }
                // With no usable preload, it does a full load and render through loadDialogBanner
                // with the same arguments. The caller then gets that path's callbacks, including
                // LOAD_FAIL on error.
                if (dialogAds == null || dialogAds.isEmpty() || dialogAds.get(0) == null) {
                    ADLog.e("STARRY-AD-CSJ", "renderDialog preload is null, reload new ad");
                    loadDialogBanner(activity, builder, positionId, rw, rh, rContainer, renderCallback);
                    return;
                }

                TTNativeExpressAd ad = dialogAds.get(0);
                //弹窗轮播间隔时间 单位秒
                ADStratifiedModel model = InitializeManager.getInstance().getADStratifiedModel();
                int dialogSlideTime = model == null ? 0 : model.dialogSlideTime;
                if (dialogSlideTime > 0) {
                    ad.setSlideIntervalTime(dialogSlideTime * 1000);
                }
                ad.render();
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "renderDialog onAdClicked()");
                        if (renderCallback != null) {
                            renderCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "renderDialog onAdShow()");
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure is forwarded, then the container is cleared and the ad
                        // destroyed. Dropping dialogAds makes the next RENDER_DIALOG load fresh
                        // instead of retrying the same ad.
                        ADLog.e("STARRY-AD-CSJ", "renderDialog failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (renderCallback != null) {
                            renderCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            renderCallback.onError(i, s);
                        }
                        releaseAd(rContainer, ad);
                        dialogAds = null;
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        // addAdView empties the container first, so only this dialog view is
                        // shown.
                        addAdView(rContainer, view);

                        // The size is logged in a posted runnable so that it reflects the
                        // container after layout has run.
                        rContainer.post(() -> ADLog.d("STARRY-AD-CSJ", "renderDialog succeed id = " + positionId + ", width = " + rContainer.getWidth() + " height = " + rContainer.getHeight()));

                        if (renderCallback != null) {
                            renderCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            // The rendered float size is truncated to int. For example, 300.7 by
                            // 250.2 is reported as 300 by 250.
                            renderCallback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), (int) w, (int) h);
                        }
                        // The cache is emptied after one successful show, so each preload serves
                        // at most one render.
                        if (dialogAds != null) {
                            dialogAds.clear();
                            dialogAds = null;
                        }
                    }
                });

                // Choosing a dislike reason removes the view and destroys the ad. Cancelling or
                // merely showing the dislike dialog changes nothing.
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d("STARRY-AD-CSJ", "renderDialog onSelected() reason = " + s + ", b = " + i + ", s = " + s);
                        releaseAd(rContainer, ad);
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d("STARRY-AD-CSJ", "renderDialog onCancel() ");
                    }

                    @Override
                    public void onShow() {
                        ADLog.d("STARRY-AD-CSJ", "renderDialog onShow() ");
                    }
                });
                break;
            }
            case PRELOAD_REWARD_VIDEO: {
                ADVideoCallback preRewardCallback = (ADVideoCallback) callback;
                ADLog.d("STARRY-AD-CSJ", "preloadRewardVideo id = " + positionId);
                // Cleared before the request starts, so a render issued while this preload is in
                // flight loads its own ad instead of showing an older cached one.
                rewardVideoReady = false;
                // The preload slot asks for two ads and a reward amount of 3. Orientation follows
                // screenVertical: 1 when vertical, 2 otherwise.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(positionId)
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setImageAcceptedSize(1, 1)//期望视频的播放器图像尺寸
                        .setUserID("")//用户ID
                        .setRewardName("") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setOrientation(screenVertical ? 1 : 2)//设置期望视频播放的方向
                        .setMediaExtra("") //额外的扩展参数
                        .build();
                getTTAdNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        // Any error leaves no ad marked ready, so the next RENDER_REWARD_VIDEO
                        // takes the reload path.
                        rewardVideoReady = false;
                        ADLog.e("STARRY-AD-CSJ", "preloadRewardVideo failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (preRewardCallback != null) {
                            preRewardCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            preRewardCallback.onError(i, s);
                        }
                    }

                    // Left empty on purpose in this flow: success is taken only from the
                    // onRewardVideoCached overload that carries the ad.
                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                        ADLog.d("STARRY-AD-CSJ", "preloadRewardVideo onRewardVideoCached id = " + positionId);
                        ADLog.d("STARRY-AD-CSJ", "preloadRewardVideo succeed id = " + positionId);
                        // The flag and the ad are set together. onSuccess gets an ADEntry with a
                        // null ad because the cached ad stays in this loader's field, not with the
                        // caller.
                        rewardVideoReady = true;
                        CSJLoaderImpl.this.rewardVideoAd = rewardVideoAd;
                        if (preRewardCallback != null) {
                            preRewardCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            preRewardCallback.onSuccess(new ADEntry(ADVendorType.CSJ, null), 0, 0);
                        }
                    }
                });
                break;
            }
            case RENDER_REWARD_VIDEO: {
                ADVideoCallback renderRewardCallback = (ADVideoCallback) callback;
                ADLog.d("STARRY-AD-CSJ", "renderRewardVideo id = " + positionId);
                // If nothing is cached, or the cache was already used, loadRewardVideo loads one
                // ad and shows it as soon as it arrives.
                if (!rewardVideoReady || rewardVideoAd == null) {
                    ADLog.d("STARRY-AD-CSJ", "renderRewardVideo ad not cache, reload new ad.");
                    loadRewardVideo(builder, activity, positionId, renderRewardCallback);
                    return;
                }
                // Cleared before showing, so a second render call cannot show the same cached ad
                // again. It reloads instead.
                rewardVideoReady = false;
                // Close maps to onClose, video completion to onFinish, and a playback error to
                // CODE_REWARD_ERROR. Bar clicks only write a CLICK_AD log entry.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onAdShow()");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onAdVideoBarClick()");
                        if (renderRewardCallback != null) {
                            renderRewardCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                        }
                    }

                    @Override
                    public void onAdClose() {
                        ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onAdClose()");
                        if (renderRewardCallback != null) {
                            renderRewardCallback.onClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onVideoComplete()");
                        if (renderRewardCallback != null) {
                            renderRewardCallback.onFinish();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        int code = ErrorCode.CODE_REWARD_ERROR;
                        String msg = "video play error";
                        ADLog.e("STARRY-AD-CSJ", "renderRewardVideo failed id = " + positionId + ", code = " + code + ", msg = " + msg);
                        if (renderRewardCallback != null) {
                            renderRewardCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(code).setMsg(msg));
                            renderRewardCallback.onError(code, msg);
                        }
                    }

                    // In this render path success, meaning SHOW_SUCCESS plus onSuccess, is
                    // reported at reward verification. loadRewardVideo reports it when the ad is
                    // shown instead.
                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onRewardVerify() " + "verify:" + b + " amount:" + i + " name:" + s);
                        if (renderRewardCallback != null) {
                            renderRewardCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            renderRewardCallback.onSuccess(new ADEntry(ADVendorType.CSJ, null), 0, 0);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLog.d("STARRY-AD-CSJ", "renderRewardVideo onSkippedVideo() ");
                    }
                });
                rewardVideoAd.showRewardVideoAd(activity);
                break;
            }
            case REWARD_VIDEO:
                ADVideoCallback rewardCallback = (ADVideoCallback) callback;
                // Unlike the preload/render pair, this loads and shows straight away and keeps
                // nothing in the reward fields.
                loadRewardVideo(builder, activity, positionId, rewardCallback);
                break;
            case INSERT_SCREEN: {
                ADInsertCallback fulsScreenCallback = (ADInsertCallback) callback;
                ADLog.d("STARRY-AD-CSJ", "loadInsertScreen  id = " + positionId);
                // The activity is needed later to show the full-screen ad from the cached
                // callback, so a null activity is refused before loading.
                if (activity == null) {
                    ADLog.e("STARRY-AD-CSJ", "loadInsertScreen params error ！！！ activity must be not null");
                    fulsScreenCallback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
                    return;
                }
                // Asks for one ad, with an express view the size of the whole screen and
                // orientation taken from screenVertical.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(positionId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(1)
                        .setOrientation(screenVertical ? 1 : 2)
                        .setExpressViewAcceptedSize(StarryUtils.getScreenWidth(context), StarryUtils.getScreenHeight(context))
                        .build();
                getTTAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        ADLog.e("STARRY-AD-CSJ", "loadInsertScreen failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (fulsScreenCallback != null) {
                            fulsScreenCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            fulsScreenCallback.onError(i, s);
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onFullScreenVideoAdLoad()");
                    }

                    // The overload without arguments reports success with a null ad in the
                    // ADEntry. The full-screen ad itself is never handed to the caller.
                    @Override
                    public void onFullScreenVideoCached() {
                        ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onFullScreenVideoCached");
                        ADLog.d("STARRY-AD-CSJ", "loadInsertScreen succeed id = " + positionId);
                        if (fulsScreenCallback != null) {
                            fulsScreenCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            fulsScreenCallback.onSuccess(new ADEntry(ADVendorType.CSJ, null), 0, 0);
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onFullScreenVideoCached() ad");
                        // The overload that carries the ad wires skip to onSkip, close to onClose
                        // and completion to onFinish. Bar clicks only write a CLICK_AD log entry.
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onAdVideoBarClick()");
                                if (fulsScreenCallback != null) {
                                    fulsScreenCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                                }
                            }

                            @Override
                            public void onAdClose() {
                                ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onAdClose() ");
                                if (fulsScreenCallback != null) {
                                    fulsScreenCallback.onClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onVideoComplete()");
                                if (fulsScreenCallback != null) {
                                    fulsScreenCallback.onFinish();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                ADLog.d("STARRY-AD-CSJ", "loadInsertScreen onSkippedVideo() ");
                                if (fulsScreenCallback != null) {
                                    fulsScreenCallback.onSkip();
                                }
                            }
                        });
                        // Shown as soon as it is cached; no reference to the ad is kept in this
                        // loader.
                        ad.showFullScreenVideoAd(activity);
                    }
                });
                break;
            }
            case INSERT_POP:
                //没有宽高优先读取配置文件
                int pW = builder.getWidth() <= 0 ? (insertPopWH == null || insertPopWH.length == 0 ? 0 : insertPopWH[0]) : builder.getWidth();
                int pH = builder.getHeight() <= 0 ? (insertPopWH == null || insertPopWH.length == 0 ? 0 : insertPopWH[1]) : builder.getHeight();

                ADInsertCallback insertPopCallback = (ADInsertCallback) callback;
                ADLog.d("STARRY-AD-CSJ", "loadInsertPop  id = " + positionId);
                if (activity == null) {
                    ADLog.e("STARRY-AD-CSJ", "loadInsertPop params error ！！！ activity must be not null");
                    insertPopCallback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
                    return;
                }
                AdSlot popAdSlot = new AdSlot.Builder()
                        .setCodeId(positionId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(1)
                        .setOrientation(screenVertical ? 1 : 2)
                        .setExpressViewAcceptedSize(pW, pH)
                        .build();
                // The interaction pop is loaded, rendered and shown in one pass, with no preload
                // field.
                getTTAdNative().loadInteractionExpressAd(popAdSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        ADLog.e("STARRY-AD-CSJ", "loadInsertPop failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (insertPopCallback != null) {
                            insertPopCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            insertPopCallback.onError(i, s);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // Only the first returned ad is used.
                        TTNativeExpressAd ad = list.get(0);
                        ADLog.d("STARRY-AD-CSJ", "loadInsertPop onNativeExpressAdLoad()");
                        ADLog.d("STARRY-AD-CSJ", "loadInsertPop succeed id = " + positionId);
                        // Success is reported at load time, before rendering. A later render
                        // failure then arrives as onError after onSuccess.
                        if (insertPopCallback != null) {
                            insertPopCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            insertPopCallback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), 0, 0);
                        }
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                ADLog.d("STARRY-AD-CSJ", "loadInsertPop onAdClicked()");
                                if (insertPopCallback != null) {
                                    insertPopCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                                }
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                ADLog.d("STARRY-AD-CSJ", "loadInsertPop onAdShow()");
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                ADLog.e("STARRY-AD-CSJ", "loadInsertPop failed id = " + positionId + ", code = " + i + ", msg = " + s);
                                if (insertPopCallback != null) {
                                    insertPopCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                                    insertPopCallback.onError(i, s);
                                }
                            }

                            // The pop is shown over the activity only after render succeeds, so a
                            // failed render never appears on screen.
                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                ADLog.d("STARRY-AD-CSJ", "renderInsertPop onRenderSuccess()");

                                ad.showInteractionExpressAd(activity);
                            }
                        });
                        ad.setDislikeCallback(activity, new com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onShow() {
                                ADLog.d("STARRY-AD-CSJ", "renderInsertPop onShow()");
                            }

                            @Override
                            public void onSelected(int i, String s, boolean b) {
                                ADLog.d("STARRY-AD-CSJ", "renderInsertPop onSelected() i = " + i + ", s = " + s + ", b =" + b);
                            }

                            @Override
                            public void onCancel() {
                                ADLog.d("STARRY-AD-CSJ", "renderInsertPop onCancel()");
                            }
                        });
                        // Render starts only after the interaction and dislike listeners are
                        // attached, so the render result always reaches these listeners.
                        ad.render();
                    }
                });
                break;
            case OFFERWALL_BANNER: {
                // A positive builder size wins; otherwise the dialog-banner pair is used, or 0
                // when that array is null. loadOfferWall only logs these values and uses a fixed
                // slot size.
                int offerWidth = builder.getWidth() <= 0 ? (dialogBannerWH == null ? 0 : dialogBannerWH[0]) : builder.getWidth();
                int offerHeight = builder.getHeight() <= 0 ? (dialogBannerWH == null ? 0 : dialogBannerWH[1]) : builder.getHeight();
                ViewGroup offerContainer = builder.getContainerRef().get();
                ADBannerCallback offerCallback = (ADBannerCallback) callback;
                loadOfferWall(activity, offerContainer, positionId, offerWidth, offerHeight, offerCallback);
                break;
            }
            case PRELOAD_OFFERWALL_BANNER: {
                // Sizes chosen here only go into preloadOfferWall's log line, because that slot is
                // fixed at 240×280.
                int w = builder.getWidth() <= 0 ? (dialogBannerWH == null ? 0 : dialogBannerWH[0]) : builder.getWidth();
                int h = builder.getHeight() <= 0 ? (dialogBannerWH == null ? 0 : dialogBannerWH[1]) : builder.getHeight();
                ADBannerCallback preOfferCallback = (ADBannerCallback) callback;
                preloadOfferWall(positionId, w, h, preOfferCallback);
                break;
            }
            case RENDER_OFFERWALL_BANNER: {
                int w = builder.getWidth() <= 0 ? (dialogBannerWH == null ? 0 : dialogBannerWH[0]) : builder.getWidth();
                int h = builder.getHeight() <= 0 ? (dialogBannerWH == null ? 0 : dialogBannerWH[1]) : builder.getHeight();
                ViewGroup rContainer = builder.getContainerRef().get();
                ADBannerCallback renderOfferCallback = (ADBannerCallback) callback;
                // Renders the ad left by preloadOfferWall, or loads a fresh one when none is
                // cached.
                renderOfferWall(activity, rContainer, positionId, w, h, renderOfferCallback);
                break;
            }
        }
    }

    /**
     * Loads one offer-wall ad and renders it at once into the container. Only the container is
     * checked here, so callers that need an activity check it before calling. w and h are only
     * logged, because the slot is fixed at 240×280.
     */
    public final void loadOfferWall(Activity activity, ViewGroup container, String positionId, int w, int h, ADBannerCallback adCallback) {
        ADLog.d("STARRY-AD-CSJ", "loadOfferWall id = " + positionId + ", w = " + w + ", h = " + h);
        if (container == null) {
            ADLog.e("STARRY-AD-CSJ", "loadOfferWall params error !!! container must be not null");
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }

        // Uses load type UNKNOWN, while preloadOfferWall uses PRELOAD with the same fixed 240×280
        // sizes.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(240, 280)
                .setExpressViewAcceptedSize(240, 280)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.UNKNOWN)
                .build();
        getTTAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                ADLog.e("STARRY-AD-CSJ", "loadOfferWall failed id = " + positionId + ", code = " + i + ", msg = " + s);
                if (adCallback != null) {
                    // Direct loads log LOAD_FAIL, which separates them from the CACHE_AD_FAIL of
                    // preload paths.
                    adCallback.printLog(LogEntry.newInstance(LogKey.LOAD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                    adCallback.onError(i, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is reported as CODE_AD_NULL without a log entry.
                if (list == null || list.size() == 0) {
                    ADLog.e("STARRY-AD-CSJ", "loadOfferWall ad view is null");
                    if (adCallback != null) {
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                ADLog.d("STARRY-AD-CSJ", "loadOfferWall succeed id = " + positionId);
                TTNativeExpressAd ad = list.get(0);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        // In this flow a click is only written to ADLog and is not sent to the
                        // callback's printLog.
                        ADLog.d("STARRY-AD-CSJ", "loadOfferWall onAdClicked()");

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "loadOfferWall onAdShow()");
                        // Success is reported when the ad is shown, with the fixed slot size 240
                        // by 280, not with the rendered size.
                        if (adCallback != null) {
                            adCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            adCallback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), 240, 280);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // Unlike the banner paths, a render failure here leaves the container and
                        // the ad in place.
                        ADLog.e("STARRY-AD-CSJ", "loadOfferWall failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (adCallback != null) {
                            adCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            adCallback.onError(i, s);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view replaces the container's contents. onSuccess follows
                        // later from onAdShow.
                        addAdView(container, view);
                    }
                });
                //使用默认个性化模板中的Dislike弹窗
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d("STARRY-AD-CSJ", "loadOfferWall onSelected()");
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d("STARRY-AD-CSJ", "loadOfferWall onCancel()");
                    }
                });
                // Rendering starts only after both listeners are attached.
                ad.render();
            }
        });
    }

    /**
     * Loads one express banner and renders it into a dialog container. It is called directly for
     * DIALOG_BANNER and as the RENDER_DIALOG fallback when no preload is cached.
     */
    public final void loadDialogBanner(Activity activity, AdParamsBuilder builder, String positionId, int fWidth, int fHeight, ViewGroup dialogContainer, ADBannerCallback callback) {
        // Style "1" sends the request to loadOfferWall before the activity check, so in that case
        // only the container has to be non-null.
        if ("1".equals(builder.getAdVendorEntry().getStyle())) {
            ADLog.w("STARRY-AD-CSJ", "loadDialogBanner because of the style = 1 , show [OfferWall] type right now");
            loadOfferWall(activity, dialogContainer, positionId, fWidth, fHeight, callback);
            return;
        }
        ADLog.d("STARRY-AD-CSJ", "loadDialogBanner id = " + positionId + " width = " + fWidth + ", height = " + fHeight);
        // The checks call callback directly, so callback must be non-null on these paths, while
        // the SDK listeners below allow null.
        if (activity == null) {
            ADLog.e("STARRY-AD-CSJ", "loadDialogBanner params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        if (dialogContainer == null) {
            ADLog.e("STARRY-AD-CSJ", "loadDialogBanner error ！！！ container must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }
        // Same slot as PRELOAD_DIALOG: one ad at fWidth×fHeight with a 600×150 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(fWidth, fHeight)
                .setImageAcceptedSize(600, 150)
                .build();
        getTTAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                ADLog.e("STARRY-AD-CSJ", "loadDialogBanner failed id = " + positionId + ", code = " + i + ", msg = " + s);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.LOAD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    ADLog.e("STARRY-AD-CSJ", "loadDialogBanner ad view is null");
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                ADLog.d("STARRY-AD-CSJ", "loadDialogBanner succeed id = " + positionId);
                TTNativeExpressAd ad = list.get(0);

                //弹窗轮播间隔时间 单位秒
                ADStratifiedModel model = InitializeManager.getInstance().getADStratifiedModel();
                int dialogSlideTime = model == null ? 0 : model.dialogSlideTime;
                if (dialogSlideTime > 0) {
                    ad.setSlideIntervalTime(dialogSlideTime * 1000);
                }
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "loadDialogBanner onAdClicked()");
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                        }
                    }

                    // Success is reported when the ad is shown, with sizes 0,0, so callers do not
                    // get the rendered size from this path.
                    @Override
                    public void onAdShow(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "loadDialogBanner onAdShow()");
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            callback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), 0, 0);
                        }
                    }

                    // A render failure is forwarded, then the container is emptied and the ad
                    // destroyed through releaseAd.
                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        ADLog.e("STARRY-AD-CSJ", "loadDialogBanner failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            callback.onError(i, s);
                        }
                        releaseAd(dialogContainer, ad);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        addAdView(dialogContainer, view);
                    }
                });
                //使用默认个性化模板中的Dislike弹窗
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d("STARRY-AD-CSJ", "loadDialogBanner onSelected()");
                        // Choosing a dislike reason removes and destroys the ad; cancelling keeps
                        // it.
                        releaseAd(dialogContainer, ad);
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d("STARRY-AD-CSJ", "loadDialogBanner onCancel()");
                    }
                });
                // Render is called last, after both listeners are set, so onRenderSuccess and
                // onRenderFail always find them.
                ad.render();
            }
        });
    }

    /**
     * Same load, render and release cycle as loadDialogBanner, but with no style redirect and no
     * slide interval. Activity and container are both required.
     */
    public final void loadBanner(Activity activity, String positionId, int bWidth, int bHeight, ViewGroup container, ADBannerCallback callback) {
        ADLog.d("STARRY-AD-CSJ", "loadBanner id = " + positionId + " width = " + bWidth + ", height = " + bHeight);
        // Here onError comes before the log line. A null callback therefore fails at this call,
        // before anything is logged.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("STARRY-AD-CSJ", "loadBanner params error ！！！ activity must be not null");
            return;
        }
        if (container == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            ADLog.e("STARRY-AD-CSJ", "loadBanner error ！！！ container must be not null");
            return;
        }
        // One express banner at bWidth×bHeight; a size of 0 is passed to the SDK as is when
        // neither the builder nor the configuration gave one.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bWidth, bHeight)
                .setImageAcceptedSize(600, 150)
                .build();
        getTTAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                ADLog.e("STARRY-AD-CSJ", "loadBanner failed id = " + positionId + ", code = " + i + ", msg = " + s);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.LOAD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    ADLog.e("STARRY-AD-CSJ", "loadBanner ad view is null");
                    if (callback != null) {
                        callback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }

                ADLog.d("STARRY-AD-CSJ", "loadBanner succeed id = " + positionId);
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "loadBanner onAdClicked()");
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        ADLog.d("STARRY-AD-CSJ", "loadBanner onAdShow()");
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            // Success is reported on show with sizes 0,0; this is when
                            // SHOW_SUCCESS is logged for banners.
                            callback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), 0, 0);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        ADLog.e("STARRY-AD-CSJ", "loadBanner failed id = " + positionId + ", code = " + i + ", msg = " + s);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                            callback.onError(i, s);
                        }
                        // Clears the container and destroys the ad so that a failed banner leaves
                        // no empty view behind.
                        releaseAd(container, ad);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        addAdView(container, view);
                    }
                });
                //使用默认个性化模板中的Dislike弹窗
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        ADLog.d("STARRY-AD-CSJ", "loadBanner onSelected()");
                        // Choosing a dislike reason removes the banner from the container and
                        // destroys the ad.
                        releaseAd(container, ad);
                    }

                    @Override
                    public void onCancel() {
                        ADLog.d("STARRY-AD-CSJ", "loadBanner onCancel()");
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * Loads one reward video and shows it as soon as the load callback delivers it. Nothing is
     * stored in rewardVideoAd or rewardVideoReady, so the cached-render state is untouched.
     */
    public final void loadRewardVideo(AdParamsBuilder builder, Activity activity, String positionId, ADVideoCallback callback) {
        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo id = " + positionId);
        // Unlike the other parameter checks, this refusal is logged at debug level, but it still
        // reaches onError with CODE_PARAMS_NULL.
        if (activity == null) {
            ADLog.d("STARRY-AD-CSJ", "loadRewardVideo params error ！！！ activity must be not null");
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        // One ad with reward amount 1; the preload path asks for two ads with amount 3.
        // Orientation follows screenVertical in both.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1, 1)
                .setUserID("")//用户ID
                .setRewardName("") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setOrientation(screenVertical ? 1 : 2)//设置期望视频播放的方向
                .setMediaExtra("") //额外的扩展参数
                .build();
        getTTAdNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                ADLog.e("STARRY-AD-CSJ", "loadRewardVideo failed id = " + positionId + ", code = " + i + ", msg = " + s);
                if (callback != null) {
                    callback.printLog(LogEntry.newInstance(LogKey.LOAD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                    callback.onError(i, s);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVideoAdLoad() id = " + positionId);
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onAdShow()");
                        // In this flow success means the video started showing. onSuccess carries
                        // a null ad because the video object is never handed out.
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                            callback.onSuccess(new ADEntry(ADVendorType.CSJ, null), 0, 0);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onAdVideoBarClick()");
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                        }
                    }

                    @Override
                    public void onAdClose() {
                        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onAdClose()");
                        if (callback != null) {
                            callback.onClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onVideoComplete()");
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }

                    // Playback errors are reported with CODE_REWARD_ERROR and a fixed message, not
                    // with an SDK-provided code.
                    @Override
                    public void onVideoError() {
                        int code = ErrorCode.CODE_REWARD_ERROR;
                        String msg = "video play error";
                        ADLog.e("STARRY-AD-CSJ", "loadRewardVideo failed id = " + positionId + ", code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(code).setMsg(msg));
                            callback.onError(code, msg);
                        }
                    }

                    // Reward verification is only logged here. Callers learn of completion through
                    // onFinish and of closing through onClose.
                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVerify() " + "verify:" + b + " amount:" + i + " name:" + s);
                    }

                    @Override
                    public void onSkippedVideo() {
                        ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onSkippedVideo() ");
                    }
                });
                // Showing happens in the load callback, so the cached callbacks below only log.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
                ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVideoCached() ");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                ADLog.d("STARRY-AD-CSJ", "loadRewardVideo onRewardVideoCached() " + ttRewardVideoAd);
            }
        });
    }

    /**
     * Fetches one offer-wall ad into offerWallAds without rendering it, so it needs neither
     * activity nor container. w and h are only logged, because the slot is fixed at 240×280.
     */
    public final void preloadOfferWall(String positionId, int w, int h, ADBannerCallback adCallback) {
        ADLog.d("STARRY-AD-CSJ", "preloadOfferWall id = " + positionId + ", width = " + w + ", height = " + h);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(240, 280)
                .setExpressViewAcceptedSize(240, 280)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        getTTAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                ADLog.e("STARRY-AD-CSJ", "preloadOfferWall failed id = " + positionId + ", code = " + i + ", msg = " + s);
                if (adCallback != null) {
                    adCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                    adCallback.onError(i, s);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list leaves offerWallAds unchanged and reports CODE_AD_NULL.
                if (list == null || list.size() == 0) {
                    if (adCallback != null) {
                        ADLog.e("STARRY-AD-CSJ", "preloadOfferWall ad view is null");
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "ad view is null");
                    }
                    return;
                }
                ADLog.d("STARRY-AD-CSJ", "preloadOfferWall succeed id = " + positionId);
                // Overwrites any earlier preloaded list; renderOfferWall later reads element 0
                // from here.
                offerWallAds = list;
                if (adCallback != null) {
                    adCallback.printLog(LogEntry.newInstance(LogKey.CACHE_AD_SUC, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                    // Reports the unrendered first ad with sizes 0,0, in the same way as
                    // PRELOAD_DIALOG.
                    adCallback.onSuccess(new ADEntry(ADVendorType.CSJ, list.get(0)), 0, 0);
                }
            }
        });
    }

    /**
     * Renders the ad left by preloadOfferWall into the container. If none is cached it falls back
     * to loadOfferWall, so the caller gets exactly one outcome through adCallback either way.
     * Activity and container must be non-null.
     */
    public final void renderOfferWall(Activity activity, ViewGroup container, String positionId, int w, int h, ADBannerCallback adCallback) {
        ADLog.d("STARRY-AD-CSJ", "renderOfferWall id = " + positionId + ", width = " + w + ", height = " + h);
        if (activity == null) {
            ADLog.e("STARRY-AD-CSJ", "renderOfferWall params error !!! activity must be not null");
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            return;
        }
        if (container == null) {
            ADLog.e("STARRY-AD-CSJ", "renderOfferWall error !!! container must be not null");
            adCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }
        // The fallback passes the same container and sizes, and loadOfferWall runs its own
        // container check.
        if (offerWallAds == null || offerWallAds.isEmpty() || offerWallAds.get(0) == null) {
            ADLog.e("STARRY-AD-CSJ", "renderOfferWall preload is null, reload new ad");
            loadOfferWall(activity, container, positionId, w, h, adCallback);
            return;
        }

        TTNativeExpressAd ad = offerWallAds.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int i) {
                ADLog.d("STARRY-AD-CSJ", "renderOfferWall onAdClicked() id = " + positionId);
                if (adCallback != null) {
                    adCallback.printLog(LogEntry.newInstance(LogKey.CLICK_AD, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                ADLog.d("STARRY-AD-CSJ", "renderOfferWall onAdShow()");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                ADLog.e("STARRY-AD-CSJ", "renderOfferWall failed id = " + positionId + ", code = " + i + ", msg = " + s);
                if (adCallback != null) {
                    adCallback.printLog(LogEntry.newInstance(LogKey.SHOW_FAIL, ADVendorType.CSJ.getVendor()).setPosId(positionId).setCode(i).setMsg(s));
                    adCallback.onError(i, s);
                }
                // After a render failure the container is emptied, the ad destroyed and the cache
                // dropped, so the next render loads fresh.
                releaseAd(container, ad);
                offerWallAds = null;
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // The new view replaces the container's contents before success is reported.
                addAdView(container, view);

                container.post(() -> ADLog.d("STARRY-AD-CSJ", "renderOfferWall succeed id = " + positionId + ", width = " + container.getWidth() + " height = " + container.getHeight()));
                if (adCallback != null) {
                    adCallback.printLog(LogEntry.newInstance(LogKey.SHOW_SUCCESS, ADVendorType.CSJ.getVendor()).setPosId(positionId));
                    // Truncates the rendered size to int: for example, 240.0 by 280.6 becomes 240
                    // by 280.
                    adCallback.onSuccess(new ADEntry(ADVendorType.CSJ, ad), (int) v, (int) v1);
                }
                //清空数据
                if (offerWallAds != null) {
                    // Empties the cache so that one preload serves exactly one successful render.
                    offerWallAds.clear();
                    offerWallAds = null;
                }
            }
        });

        //使用默认个性化模板中的Dislike弹窗
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onShow() {
                ADLog.d("STARRY-AD-CSJ", "renderOfferWall onShow() ");
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                ADLog.d("STARRY-AD-CSJ", "renderOfferWall onSelected() reason = " + s + ", b = " + i + ", s = " + s);

                // Choosing a dislike reason removes the view and destroys the ad. The cache was
                // already emptied on render success.
                releaseAd(container, ad);
            }

            @Override
            public void onCancel() {
                ADLog.d("STARRY-AD-CSJ", "renderOfferWall onCancel() ");
            }

        });

        // Render is called after both listeners are attached, so the outcome always reaches them.
        ad.render();
    }

    /**
     * Replaces everything in the container with adView, so afterwards adView is its only child. A
     * null container makes this a no-op.
     */
    public static void addAdView(ViewGroup container, View adView) {
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(adView);
        }
    }

    /**
     * 清除广告
     */
    public static void releaseAd(ViewGroup container, Object ad) {
        // The container is emptied even when ad is null. A null ad then returns without any
        // destroy call.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (ad == null) {
            return;
        }
        // Only express and feed ads are destroyed; an ad of any other type just loses its view.
        if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).destroy();
        } else if (ad instanceof TTFeedAd) {
            ((TTFeedAd) ad).destroy();
        }
    }

    /**
     * Frees an ad that a caller got back in an ADEntry. Only express ads are destroyed, and the
     * container is not touched. Entries from reward-video or full-screen flows carry a null ad and
     * are ignored here.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
        if (adEntry == null) {
            return;
        }
        Object ad = adEntry.getAdView();
        if (ad instanceof TTNativeExpressAd) {
            TTNativeExpressAd expressAd = (TTNativeExpressAd) ad;
            expressAd.destroy();
            ADLog.d("STARRY-AD-CSJ", "recycle csj banner ad");
        }
    }

    /**
     * Returns the instance created by initSDK, or null if initSDK never reached createAdNative.
     */
    public TTAdNative getTTAdNative() {
        return ttAdNative;
    }
}
