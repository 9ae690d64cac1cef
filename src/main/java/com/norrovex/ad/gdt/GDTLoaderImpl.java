/*
 * Connects the ad SDK to the IADTypeLoader interface. initSDK must run first: it stores the
 * context and reads the configured ad sizes. loadAD then dispatches each request on its ADType.
 * Preload and render requests share state through fields. PRELOAD_DIALOG leaves views in
 * expressAdViews for RENDER_DIALOG, and PRELOAD_REWARD_VIDEO leaves a loaded video object plus a
 * cached flag for RENDER_REWARD_VIDEO. The render step installs the callback fields that the
 * preload listeners forward show, click and close events to. When nothing usable is cached, a
 * render request falls back to loadBanner or loadRewardVideo, which load and show in one pass.
 */
package com.norrovex.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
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
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.ADSPUtils;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.StarryUtils;

import java.util.List;
import java.util.Map;

/**
 * 广点通广告实现类
 */

public class GDTLoaderImpl implements IADTypeLoader {

    /**
     * Set by initSDK and passed to every SDK object built here except the interstitial, which
     * takes the Activity. It stays null until initSDK has run.
     */
    public Context context;

    /**
     * Configured [width, height] for BANNER, read in initSDK. Index 0 is the width and index 1 the
     * height. loadAD uses it only when the request's own width or height is zero or negative.
     */
    public int[] bannerSize;
    /**
     * Configured [width, height] shared by DIALOG_BANNER, RENDER_DIALOG and PRELOAD_DIALOG. It
     * falls back the same way as bannerSize.
     */
    public int[] dialogBannerSize;

    //新插屏
    public UnifiedInterstitialAD interstitialAD;

    //预加载的banner弹窗
    public List<NativeExpressADView> expressAdViews;

    //激励视频
    public RewardVideoAD rewardVideoAD;
    /**
     * Used instead of rewardVideoAD when the vendor entry's style is "1". A preload or a fallback
     * load replaces it each time.
     */
    public ExpressRewardVideoAD expressRewardVideoAD;

    //开屏
    public SplashAD splashAD;

    /**
     * True only from the preload listener's onVideoCached until the next RENDER_REWARD_VIDEO. A
     * new preload resets it to false, and so does either render branch.
     */
    public boolean rewardVideoCached;
    /**
     * Filled by RENDER_REWARD_VIDEO just before showAD. The listener built during preload only
     * knows the preload callback, so it reads this field to send show, click and close events to
     * whoever asked for the render. It is null until a render happens.
     */
    public ADVideoCallback rewardVideoCallback;

    /**
     * Same role as rewardVideoCached, for the expressRewardVideoAD path selected by style "1".
     */
    public boolean expressVideoCached;
    /**
     * Same role as rewardVideoCallback, for the express path; the express preload listener reads
     * it on show, click and close.
     */
    public ADVideoCallback expressVideoCallback;

    /**
     * Any exception during setup is caught and logged, so a failed init leaves bannerSize and
     * dialogBannerSize null. Because context is assigned before the try, it is still set after a
     * failure, and loadAD then falls back to zero sizes.
     */
    @Override
    public void initSDK(Context ctx, ADSDKBuilder builder) {
        context = ctx;
        try {
            final ADVendorType adVendorType = ADVendorType.GDT;
            InitializeManager initializeManager = InitializeManager.getInstance();
            ADSPUtils.getInstance(context)
                    .getObject("stratified_ad_config", ADStratifiedModel.class);
            // The app id is looked up per vendor from InitializeManager. The SDK must be
            // initialised before any ad object below is constructed.
            GDTAdSdk.init(context, initializeManager.getAppId(adVendorType));//初始化参数
            MultiProcessFlag.setMultiProcess(true);

            // These reads come after SDK init inside the same try block. If init throws, they are
            // skipped and both arrays stay null.
            bannerSize = initializeManager.getADTypeWH(adVendorType, ADType.BANNER);
            dialogBannerSize = initializeManager.getADTypeWH(adVendorType, ADType.DIALOG_BANNER);
            ADLog.v("init GDT sdk succeed current version is = " + SDKStatus.getIntegrationSDKVersion());

        } catch (Exception e) {
            e.printStackTrace();
            ADLog.e("init GDT sdk Exception msg = " + MsgUtils.getError(e));
        }
    }

    /**
     * Callback is cast to a concrete type in each case. Banner, dialog and offerwall cases need an
     * ADBannerCallback, reward video cases an ADVideoCallback, SPLASH an ADSplashCallback, and the
     * insert cases an ADInsertCallback. A mismatch throws ClassCastException.
     */
    @Override
    public <Callback> void loadAD(AdParamsBuilder params, final String adId, final Callback callback) {
        ADType adType = params.getAdType();
        // The Activity can be null. Of the callees, only loadInsertScreen checks for it and
        // reports CODE_PARAMS_NULL.
        Activity activity = params.getActivityRef().get();
        int w;
        int h;
        switch (adType) {
            case BANNER:
                // The request size wins when positive, otherwise the configured size, otherwise 0.
                // Example: request width 0 with bannerSize {600, 90} gives w = 600; request width
                // 320 gives 320 whatever the configured size; a null bannerSize gives 0.
                w = (params.getWidth() <= 0) ? ((bannerSize == null || bannerSize.length == 0) ?
                        0 : bannerSize[0]) : params.getWidth();
                // A height of 0 here makes loadBanner size the view itself, at screen width and a
                // 6.4:1 aspect.
                h = (params.getHeight() <= 0) ? ((bannerSize == null || bannerSize.length == 0) ?
                        0 : bannerSize[1]) : params.getHeight();
                loadBanner(adId, params.getContainerRef().get(), w, h, ((ADBannerCallback) callback));
                break;
            // Loads and shows immediately, like BANNER, but with the dialog-sized fallback.
            case DIALOG_BANNER:
                w = (params.getWidth() <= 0) ? ((dialogBannerSize == null || dialogBannerSize.length == 0) ?
                        0 : dialogBannerSize[0]) : params.getWidth();
                h = (params.getHeight() <= 0) ? ((dialogBannerSize == null || dialogBannerSize.length == 0) ?
                        0 : dialogBannerSize[1]) : params.getHeight();
                loadBanner(adId, params.getContainerRef().get(), w, h, ((ADBannerCallback) callback));
                break;

            // Shows the views left by an earlier PRELOAD_DIALOG in the given container, or loads a
            // fresh banner if none are stored.
            case RENDER_DIALOG:
                w = (params.getWidth() <= 0) ? ((dialogBannerSize == null || dialogBannerSize.length == 0) ?
                        0 : dialogBannerSize[0]) : params.getWidth();
                h = (params.getHeight() <= 0) ? ((dialogBannerSize == null || dialogBannerSize.length == 0) ?
                        0 : dialogBannerSize[1]) : params.getHeight();
                ViewGroup container=params.getContainerRef().get();
                final ADBannerCallback renderCallback = (ADBannerCallback) callback;
                ADLog.d("STARRY-AD-GDT", "renderDialog id = " + adId + " width = " + w + ", height = " + h);
                if (container == null) {
                    ADLog.e("STARRY-AD-GDT", "renderDialog params error ！！！ container must be not null");
                    renderCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
                    break;
                }

                // Without a preload it falls back to loadBanner with the same container and
                // callback. The caller still receives onSuccess or onError, but only after a
                // network load.
                if (expressAdViews == null || expressAdViews.isEmpty()) {
                    ADLog.e("STARRY-AD-GDT", "renderDialog preload is null, reload new ad");
                    loadBanner(adId, container, w, h, renderCallback);//重新加载
                    break;
                }

                // Only the first preloaded view is shown; the rest are discarded when the list is
                // cleared below.
                NativeExpressADView adView = expressAdViews.get(0);
                // The view is attached right after render() is called, without waiting for
                // onRenderSuccess. hasClose true lets addAdView wrap it in the close-button frame
                // when the configuration enables it.
                adView.render();
                addAdView(container, adView, null, true);
                ADLog.d("STARRY-AD-GDT", "renderDialog succeed id = " + adId
                        + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
                if (renderCallback != null) {
                    renderCallback.printLog(GDTLogEntry.newShowSuccessLog(adId));//日志
                    // The reported size comes from the view's current getWidth()/getHeight().
                    // These can be 0 while the view has not been laid out yet.
                    renderCallback.onSuccess(new ADEntry(ADVendorType.GDT, adView), adView.getWidth(), adView.getHeight());
                }
                // Dropping the list makes each preload single-use. A second RENDER_DIALOG without
                // a new preload goes to the loadBanner fallback.
                if (expressAdViews != null) {
                    expressAdViews.clear();
                    expressAdViews = null;
                }
                break;

            // Loads views without attaching them. On success, onSuccess carries the whole view
            // list inside the ADEntry and reports the size as 0, 0.
            case PRELOAD_DIALOG:

                w = (params.getWidth() <= 0) ? ((dialogBannerSize == null || dialogBannerSize.length == 0) ?
                        0 : dialogBannerSize[0]) : params.getWidth();
                h = (params.getHeight() <= 0) ? ((dialogBannerSize == null || dialogBannerSize.length == 0) ?
                        0 : dialogBannerSize[1]) : params.getHeight();

                final ADBannerCallback bannerCallback = (ADBannerCallback) callback;

                ADLog.d("STARRY-AD-GDT", "preloadDialog id = " + adId + " width = " + w + ", height = " + h);

                // This listener stays attached to the preloaded views, so events from a view later
                // shown by RENDER_DIALOG arrive here and are reported to the preload's
                // bannerCallback.
                NativeExpressAD expressAD = new NativeExpressAD(context,
                        new ADSize(w, h),adId, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        if (adList != null && !adList.isEmpty()) {
                            // A new preload overwrites any list that has not been shown yet,
                            // without destroying those views.
                            expressAdViews = adList;
                            ADLog.d("STARRY-AD-GDT", "preloadDialog succeed id = " + adId);
                            if (bannerCallback != null) {
                                bannerCallback.printLog(GDTLogEntry.newCacheSuccessLog(adId));
                                bannerCallback.onSuccess(new ADEntry(ADVendorType.GDT,
                                        expressAdViews), 0, 0);
                            }

                        } else {
                            ADLog.e("STARRY-AD-GDT", "preloadDialog failed id = " + adId
                                    + ", code = " + ErrorCode.CODE_AD_NULL + ", ad is null");
                            if (bannerCallback != null) {
                                bannerCallback.printLog(GDTLogEntry.newCacheFailLog(adId,
                                        ErrorCode.CODE_AD_NULL, "ad is null"));
                                bannerCallback.onError(ErrorCode.CODE_AD_NULL, "ad is null");
                            }
                        }
                    }

                    // Render results are only logged on this path. RENDER_DIALOG has already
                    // reported success when it attached the view.
                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onRenderFail() id = " + adId);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onRenderSuccess() id = " + adId);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onADExposure()");
                    }

                    // Clicks on a dialog shown by RENDER_DIALOG are logged through the callback
                    // given at preload time, not the render callback.
                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onADClicked() id = " + adId);
                        if (bannerCallback != null) {
                            bannerCallback.printLog(GDTLogEntry.newClickLog(adId));
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onADClosed()");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onADLeftApplication()");
                    }

                    // A load failure is logged as a cache failure, unlike loadBanner's
                    // show-failure log. The SDK's own code and message are passed on.
                    @Override
                    public void onNoAD(AdError error) {
                        ADLog.e("STARRY-AD-GDT", "preloadDialog failed id = " + adId + ", code = "
                                + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                        if (bannerCallback != null) {
                            bannerCallback.printLog(GDTLogEntry.newCacheFailLog(adId,
                                    error.getErrorCode(), error.getErrorMsg()));
                            bannerCallback.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onADOpenOverlay()");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                        ADLog.d("STARRY-AD-GDT", "preloadDialog onADCloseOverlay()");
                    }
                });
                // Uses the same video options as loadBanner, so a dialog behaves the same whether
                // it was preloaded or loaded on demand.
                expressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true)// 自动播放时为静音
                        .build());
                expressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                // Requests a single ad; onADLoaded receives the result as a list.
                expressAD.loadAD(1);
                break;


            // Loads and then shows in one pass; loadRewardVideo's onVideoCached decides whether to
            // show.
            case REWARD_VIDEO:
                final ADVideoCallback rewardCallback = (ADVideoCallback) callback;
                loadRewardVideo(params, activity, adId, rewardCallback);
                break;

            // Style "1" selects ExpressRewardVideoAD. Any other value, null included, selects
            // RewardVideoAD; "1".equals(style) avoids a NullPointerException on null.
            case PRELOAD_REWARD_VIDEO:
                final ADVideoCallback preCallback = (ADVideoCallback) callback;
                String style=params.getAdVendorEntry().getStyle();
                ADLog.d("STARRY-AD-GDT", "preloadRewardVideo id = " + adId+" , style = "+style);
                if("1".equals(style)){
                    // The flag is cleared before expressRewardVideoAD is replaced. Otherwise a
                    // stale true would let a render call showAD on the new, not yet cached object.
                    expressVideoCached=false;
                    expressRewardVideoAD = new ExpressRewardVideoAD(context, adId,
                            new ExpressRewardVideoAdListener() {
                                // Kept per listener, so per loaded ad. Either onReward or
                                // onVideoComplete sets it, and onClose reports it.
                                private boolean rewarded = false;

                                @Override
                                public void onAdLoaded() {
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onAdLoaded()");
                                }

                                @Override
                                public void onReward(Map<String, Object> map) {
                                    rewarded = true;
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onReward()");
                                }

                                @Override
                                public void onVideoComplete() {
                                    rewarded = true;
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onVideoComplete()");
                                }

                                @Override
                                public void onClick() {
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onADClick() id = " + adId);
                                    // Events after the ad is shown go to expressVideoCallback, the
                                    // render caller. preCallback only hears about the load result.
                                    if (expressVideoCallback != null) {
                                        expressVideoCallback.printLog(GDTLogEntry.newClickLog(adId));
                                    }
                                }

                                @Override
                                public void onExpose() {
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onExpose()");
                                }

                                @Override
                                public void onClose() {
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onClose() " +
                                            "reward = " + rewarded + ", id = " + adId);
                                    // If no render has set expressVideoCallback, closing the ad
                                    // reports nothing.
                                    if (expressVideoCallback != null) {
                                        expressVideoCallback.onSuccess(rewarded);
                                    }
                                }

                                // Load errors go to the preload caller as cache failures.
                                @Override
                                public void onError(AdError adError) {
                                    ADLog.e("STARRY-AD-GDT", "preloadRewardVideo failed id = " + adId
                                            + ", code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                                    if (preCallback != null) {
                                        preCallback.printLog(GDTLogEntry.newCacheFailLog(adId,
                                                adError.getErrorCode(), adError.getErrorMsg()));
                                        preCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                                    }
                                }

                                @Override
                                public void onVideoCached() {
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onVideoCached()");
                                    // RENDER_REWARD_VIDEO shows the preloaded ad only when this
                                    // flag is true.
                                    expressVideoCached = true;//表示已经缓存完毕
                                    if (preCallback != null) {
                                        // Reports the finished cache with false, since nothing has
                                        // been watched yet. The reward result arrives later
                                        // through the render callback on close.
                                        preCallback.onSuccess(false);
                                        preCallback.printLog(GDTLogEntry.newCacheSuccessLog(adId));
                                    }
                                }

                                @Override
                                public void onShow() {
                                    ADLog.d("STARRY-AD-GDT", "preloadRewardVideo succeed id = " + adId);
                                    if (expressVideoCallback != null) {
                                        expressVideoCallback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                                    }
                                }
                            });
                    expressRewardVideoAD.loadAD();
                    break;
                }

                // Cleared before rewardVideoAD is replaced, for the same reason as
                // expressVideoCached above.
                rewardVideoCached = false;//预先标记没有缓存

                // Same preload design as the express branch, using RewardVideoAD and its listener
                // methods.
                rewardVideoAD = new RewardVideoAD(context, adId, new RewardVideoADListener() {

                    private boolean rewarded = false;


                    @Override
                    public void onADLoad() {
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onADLoad()");
                    }


                    @Override
                    public void onVideoCached() {
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onVideoCached()");
                        // This is the only place the non-express cached flag becomes true.
                        rewardVideoCached = true;//表示已经缓存完毕
                        if (preCallback != null) {
                            preCallback.onSuccess(false);
                            preCallback.printLog(GDTLogEntry.newCacheSuccessLog(adId));
                        }
                    }

                    @Override
                    public void onADShow() {
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo succeed id = " + adId);
                        // Forwards to the render caller, which RENDER_REWARD_VIDEO sets just
                        // before showAD.
                        if (rewardVideoCallback != null) {
                            rewardVideoCallback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                        }
                    }

                    @Override
                    public void onADExpose() {
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onADExpose()");
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        rewarded = true;
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onReward()");
                    }

                    @Override
                    public void onADClick() {
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onADClick() id = " + adId);
                        if (rewardVideoCallback != null) {
                            rewardVideoCallback.printLog(GDTLogEntry.newClickLog(adId));
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        rewarded = true;
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onVideoComplete()");
                    }

                    @Override
                    public void onADClose() {
                        ADLog.d("STARRY-AD-GDT", "preloadRewardVideo onADClose() " +
                                "reward = " + rewarded + ", id = " + adId);
                        // On close, the reward result goes to the render caller, if one was set.
                        if (rewardVideoCallback != null) {
                            rewardVideoCallback.onSuccess(rewarded);
                        }
                    }

                    @Override
                    public void onError(AdError adError) {
                        ADLog.e("STARRY-AD-GDT", "preloadRewardVideo failed id = " + adId
                                + ", code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                        // Load errors are reported as cache failures to the preload caller.
                        if (preCallback != null) {
                            preCallback.printLog(GDTLogEntry.newCacheFailLog(adId,
                                    adError.getErrorCode(), adError.getErrorMsg()));
                            preCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                });
                rewardVideoAD.loadAD();
                break;

            // Shows a preloaded reward video, chosen by the same style rule as
            // PRELOAD_REWARD_VIDEO, or loads and shows a new one.
            case RENDER_REWARD_VIDEO:
                final ADVideoCallback renderRewardCallback = (ADVideoCallback) callback;
                style=params.getAdVendorEntry().getStyle();
                ADLog.d("STARRY-AD-GDT", "renderRewardVideo id = " + adId+" , style = "+style);
                if("1".equals(style)){
                    // All three checks must pass: the cached flag, an existing object, and the
                    // SDK's checkValidity() returning VALID. If any fails, the code takes the
                    // reload branch.
                    if (expressVideoCached && expressRewardVideoAD != null
                            && expressRewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                        // Assigned before showAD so that show and click events fired during
                        // display reach this caller.
                        expressVideoCallback = renderRewardCallback;
                        expressRewardVideoAD.showAD(activity);
                        // Clearing the flag means a second render cannot show the same ad object
                        // again; it reloads instead.
                        expressVideoCached = false;
                        break;
                    }else {
                        ADLog.w("STARRY-AD-GDT", "renderRewardVideo ad not cache, reload new ad.");
                        expressVideoCached = false;
                        // Nulling the callback detaches the previous render caller from any events
                        // the old preloaded ad still fires. loadRewardVideo builds a new object
                        // whose listener reports straight to renderRewardCallback.
                        expressVideoCallback = null;//更新回调，开始新的广告
                        loadRewardVideo(params, activity, adId, renderRewardCallback);
                    }
                    break;
                }

                // Same three-part check for the RewardVideoAD path.
                if (rewardVideoCached && rewardVideoAD != null
                        && rewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                    rewardVideoCallback = renderRewardCallback;
                    rewardVideoAD.showAD(activity);
                    rewardVideoCached = false;
                    break;
                } else {
                    ADLog.w("STARRY-AD-GDT", "renderRewardVideo ad not cache, reload new ad.");
                    rewardVideoCached = false;
                    // Same detaching of the previous render caller as in the express branch.
                    rewardVideoCallback = null;//更新回调，开始新的广告
                    loadRewardVideo(params, activity, adId, renderRewardCallback);
                }
                break;

            // These three types are always refused with CODE_NOT_SUPPORT, which lets the caller
            // move on to another vendor.
            case PRELOAD_OFFERWALL_BANNER:
            case RENDER_OFFERWALL_BANNER:
            case OFFERWALL_BANNER:
                final ADBannerCallback offerwallCallback = (ADBannerCallback) callback;
                offerwallCallback.onError(ErrorCode.CODE_NOT_SUPPORT, "not support");
                ADLog.e("this ad type not support , switch other vendor now.");
                break;


            // Shows a splash ad directly in the container. The caller gets onSuccess only when the
            // splash is dismissed, and onError when no ad is available.
            case SPLASH:
                final ADSplashCallback splashCallback = (ADSplashCallback) callback;
                ViewGroup splashView = params.getContainerRef().get();
                // Read once at request time; the onADLoaded listener below uses this captured
                // value.
                final ADStratifiedModel adStratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
                ADLog.d("STARRY-AD-GDT", "loadSplash id = " + adId);

                // A missing container is reported before any SDK object is created, so no splash
                // request is made.
                if (splashView == null) {
                    ADLog.e("STARRY-AD-GDT", "loadSplash params error ！！！ container must be not null");
                    splashCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
                    break;
                }

                splashAD = new SplashAD(context, adId, new SplashADListener() {
                    @Override
                    public void onADPresent() {
                        ADLog.d("STARRY-AD-GDT", "loadSplash onADPresent()");
                    }

                    @Override
                    public void onADClicked() {
                        ADLog.d("STARRY-AD-GDT", "loadSplash onADClicked() id = " + adId);
                        if (splashCallback != null) {
                            splashCallback.printLog(GDTLogEntry.newClickLog(adId));
                        }
                    }

                    @Override
                    public void onADTick(long l) {
                        ADLog.v("STARRY-AD-GDT", "loadSplash onADTick() countTime = " + l + "ms");
                    }

                    // Exposure is logged as show success; onSuccess waits for dismissal.
                    @Override
                    public void onADExposure() {
                        ADLog.d("STARRY-AD-GDT", "loadSplash succeed id = " + adId);
                        if (splashCallback != null) {
                            splashCallback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                        }
                    }

                    // Dismissal, not exposure, completes the request. A caller waiting on
                    // onSuccess therefore continues only after the splash has gone.
                    @Override
                    public void onADDismissed() {
                        ADLog.d("STARRY-AD-GDT", "loadSplash succeed id = " + adId);
                        if (splashCallback != null) {
                            splashCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        ADLog.e("STARRY-AD-GDT", "loadSplash failed id = " + adId
                                + ", code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                        if (splashCallback != null) {
                            splashCallback.printLog(GDTLogEntry.newShowFailLog(adId, adError.getErrorCode(), adError.getErrorMsg()));
                            splashCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }

                    // The download confirm listener is attached only after the ad has loaded, and
                    // only when the stratified config exists and isOpenSplashDialog() returns
                    // true.
                    @Override
                    public void onADLoaded(long l) {
                        ADLog.d("STARRY-AD-GDT", "loadSplash onADLoaded()");
                        //在这里开始监听下载确认认监听器
                        if (adStratifiedModel != null && adStratifiedModel.isOpenSplashDialog()) {
                            splashAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                        }

                    }
                }, 0);

                // Old children are removed first so the splash is the only content in the
                // container.
                if (splashView.getChildCount() > 0) {
                    splashView.removeAllViews();
                }
                splashAD.fetchAndShowIn(splashView);
                break;

            // Full-screen interstitial; loadInsertScreen loads and shows it on receipt.
            case INSERT_SCREEN:
                loadInsertScreen(adId, true, activity, (ADInsertCallback) callback);
                break;

            // The same interstitial shown as a popup window instead of full screen.
            case INSERT_POP:
                loadInsertScreen(adId, false, activity, (ADInsertCallback) callback);
                break;


            // Types not listed here are ignored, and no callback is invoked.
            default:
                break;
        }
    }

    //add ad frame
    public final void addAdView(ViewGroup container, View adView, ViewGroup.LayoutParams lp, boolean hasClose) {
        // A null container means the ad view is never attached. Existing children are removed
        // first, so the container holds only this ad.
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            ADStratifiedModel adStratifiedModel = InitializeManager.getInstance().getADStratifiedModel();
            // The close frame is added only when hasClose is true and the config's
            // showGdtDialogCloseBtn is 1. loadBanner passes false; RENDER_DIALOG passes true.
            if (hasClose && adStratifiedModel != null && adStratifiedModel.showGdtDialogCloseBtn == 1) {
                // Inflated with attachToRoot false so the frame can be added below, with or
                // without lp.
                RelativeLayout rlParent = (RelativeLayout)
                        LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_banner_parent, container, false);
                if (lp == null) {
                    container.addView(rlParent);
                } else {
                    container.addView(rlParent, lp);
                }
                //关闭按钮清空整个外层容器
                ViewGroup parent = container;
                // From here on the ad goes into the frame's content area, not the outer container.
                // A non-null lp is then applied to both the frame and the ad view.
                container = rlParent.findViewById(R.id.rlContent);
                // The outer container is captured before the reassignment above. The close button
                // therefore clears everything, the frame and the ad inside it together.
                rlParent.findViewById(R.id.closeBtn).setOnClickListener(v -> parent.removeAllViews());
            }

            if (lp == null) {
                container.addView(adView);
            } else {
                container.addView(adView, lp);
            }
        }
    }

    //clear container and destroy ad view
    public final void recycleAdView(ViewGroup container, Object adView) {
        // The container is cleared even when adView is null; only a NativeExpressADView is also
        // destroyed.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
        }
        if (adView == null) return;
        if (adView instanceof NativeExpressADView) {
            ((NativeExpressADView) adView).destroy();
        }
    }

    //加载激励视频广告生成对象成功后的操作
    public final void loadRewardVideo(final AdParamsBuilder params,
                                 Activity activity, final String adId, final ADVideoCallback callback) {
        // Builds a fresh reward video object, replacing the field, and shows it as soon as its
        // video is cached unless the callback vetoes. All events go to the callback given here,
        // not to the render callback fields. Style "1" selects the express class, as in
        // PRELOAD_REWARD_VIDEO.
        String style=params.getAdVendorEntry().getStyle();
        ADLog.d("STARRY-AD-GDT", "loadRewardVideo id = " + adId+" , style = "+style);
        if("1".equals(style)){
            expressRewardVideoAD = new ExpressRewardVideoAD(context, adId,
                    new ExpressRewardVideoAdListener() {
                        private boolean rewarded = false;

                        @Override
                        public void onAdLoaded() {
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onAdLoaded()");
                        }

                        @Override
                        public void onReward(Map<String, Object> map) {
                            // Either onReward or onVideoComplete marks the view as rewarded;
                            // onClose reports the result.
                            rewarded = true;
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onReward()");
                        }

                        @Override
                        public void onVideoComplete() {
                            rewarded = true;
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onVideoComplete()");
                        }

                        @Override
                        public void onClick() {
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onADClick() id = " + adId);
                            if (callback != null) {
                                callback.printLog(GDTLogEntry.newClickLog(adId));
                            }
                        }

                        @Override
                        public void onExpose() {
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onExpose()");
                        }

                        @Override
                        public void onClose() {
                            // The caller gets the reward result only when the ad closes.
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onClose() reward = " + rewarded + ", id = " + adId);
                            if (callback != null) {
                                callback.onSuccess(rewarded);
                            }
                        }

                        @Override
                        public void onError(AdError adError) {
                            // On this path load errors are logged as show failures, since the
                            // caller expected the ad to be displayed.
                            ADLog.e("STARRY-AD-GDT", "loadRewardVideo failed id = " + adId
                                    + ", code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                            if (callback != null) {
                                callback.printLog(GDTLogEntry.newShowFailLog(adId,
                                        adError.getErrorCode(), adError.getErrorMsg()));
                                callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                        }

                        @Override
                        public void onVideoCached() {
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo onVideoCached()");
                            // Set to true before asking the callback, so abortAD sees a
                            // cached-but-unshown state. It stays true when the callback aborts,
                            // and is reset to false only on the way to showAD.
                            params.setCachedAbort(true);
                            //由调用方决定是否放弃展示
                            if (callback != null) {
                                // When abortAD returns true, the ad stays loaded but is never
                                // shown, and no further callback fires for this request.
                                boolean abort = callback.abortAD(params);
                                if (abort) {
                                    ADLog.w("STARRY-AD-GDT", "show video onVideoCached() GDT abort = " + abort);
                                    return;
                                }
                            }
                            params.setCachedAbort(false);
                            // Shows in the Activity captured when loadRewardVideo was called.
                            expressRewardVideoAD.showAD(activity);
                        }

                        @Override
                        public void onShow() {
                            ADLog.d("STARRY-AD-GDT", "loadRewardVideo succeed id = " + adId);
                            if (callback != null) {
                                callback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                            }
                        }
                    });
            expressRewardVideoAD.loadAD();
            // Returning here keeps the non-express branch below from also loading an ad.
            return;
        }
        rewardVideoAD = new RewardVideoAD(context, adId, new RewardVideoADListener() {
            private boolean rewarded = false;

            @Override
            public void onADLoad() {
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onADLoad()");
            }


            @Override
            public void onVideoCached() {
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onVideoCached()");
                // Same veto flow as the express branch. Here the callback is used without a null
                // check before the show.
                params.setCachedAbort(true);
                //由调用方决定是否放弃展示
                boolean abort = callback.abortAD(params);
                if (abort) {
                    ADLog.w("STARRY-AD-GDT", "loadRewardVideo abort = " + abort);
                    return;
                }
                params.setCachedAbort(false);
                // The non-express class is shown without an Activity argument.
                rewardVideoAD.showAD();
            }

            @Override
            public void onADShow() {
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo succeed id = " + adId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                }
            }

            @Override
            public void onADExpose() {
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onADExpose()");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                rewarded = true;
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onReward()");
            }

            @Override
            public void onADClick() {
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onADClick() id = " + adId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.newClickLog(adId));
                }
            }

            @Override
            public void onVideoComplete() {
                rewarded = true;
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onVideoComplete()");
            }

            @Override
            public void onADClose() {
                ADLog.d("STARRY-AD-GDT", "loadRewardVideo onADClose() reward = " + rewarded + ", id = " + adId);
                if (callback != null) {
                    // The reward result is reported on close, as in the express branch.
                    callback.onSuccess(rewarded);
                }
            }

            @Override
            public void onError(AdError adError) {
                ADLog.e("STARRY-AD-GDT", "loadRewardVideo failed id = " + adId
                        + ", code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
                // Load and playback errors are reported as show failures, with the SDK's code and
                // message.
                if (callback != null) {
                    callback.printLog(GDTLogEntry.newShowFailLog(adId,
                            adError.getErrorCode(), adError.getErrorMsg()));
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        rewardVideoAD.loadAD();

    }


    //load normal ad view
    public final void loadBanner(final String adId, final ViewGroup container, int width, int height, final ADBannerCallback bannerCallback) {
        // Loads one native express ad and attaches it only in onRenderSuccess. Failures at load,
        // render or empty-result stage call onError and clear the container. A closed ad is
        // removed and destroyed.
        ADLog.d("STARRY-AD-GDT", "loadBanner id = " + adId + " width = " + width + ", height = " + height);
        // A missing container is reported before any SDK request is made.
        if (container == null) {
            ADLog.e("STARRY-AD-GDT", "loadBanner params error ！！！ container must be not null");
            bannerCallback.onError(ErrorCode.CODE_PARAMS_NULL, "container is null");
            return;
        }
        NativeExpressAD gDTExpressAD = new NativeExpressAD(context,
                new ADSize(width, height), adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList != null && !adList.isEmpty()) {

                    // Only the first view is rendered; attaching and reporting success wait for
                    // onRenderSuccess.
                    NativeExpressADView adView = adList.get(0);
                    if (adView != null) {
                        adView.render();
                    }
                    ADLog.d("STARRY-AD-GDT", "loadBanner onADLoaded()");


                } else {
                    // An empty result is reported as CODE_AD_NULL with a show-failure log.
                    ADLog.e("STARRY-AD-GDT", "loadBanner failed id = " + adId
                            + ", code = " + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
                    if (bannerCallback != null) {
                        bannerCallback.printLog(GDTLogEntry.newShowFailLog(adId,
                                ErrorCode.CODE_AD_NULL, "ad is null"));
                        bannerCallback.onError(ErrorCode.CODE_AD_NULL, "ad is null");
                    }

                    // Passing null only empties the container; there is no view to destroy.
                    recycleAdView(container, null);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // A render failure is also reported as CODE_AD_NULL, and the view is destroyed.
                ADLog.e("STARRY-AD-GDT", "loadBanner failed id = " + adId
                        + ", code = " + ErrorCode.CODE_AD_NULL + ", msg = ad is null");
                if (bannerCallback != null) {
                    bannerCallback.printLog(GDTLogEntry.newShowFailLog(adId,
                            ErrorCode.CODE_AD_NULL, "ad is null"));
                    bannerCallback.onError(ErrorCode.CODE_AD_NULL, "ad is null");
                }
                recycleAdView(container, adView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // A null view is reported as CODE_AD_NULL without touching the container.
                if (adView == null) {
                    ADLog.e("STARRY-AD-GDT", "loadBanner ad is null");
                    if (bannerCallback != null) {
                        bannerCallback.printLog(GDTLogEntry.newShowFailLog(adId,
                                ErrorCode.CODE_AD_NULL, "ad is null"));
                        bannerCallback.onError(ErrorCode.CODE_AD_NULL, "ad is null");
                    }
                    return;
                }
                ViewGroup.LayoutParams lp = null;
                // A height of 0 means neither the request nor the config gave one. The view then
                // gets screen width and a 6.4:1 height.
                if (height == 0) {
                    // Example: a screen width of 1080 gives Math.round(1080 / 6.4f) =
                    // Math.round(168.75) = 169, so the layout is 1080 by 169.
                    int screenWidth = StarryUtils.getScreenWidth(context);
                    //按屏幕宽度 6.4:1 的比例计算高度
                    int adHeight = Math.round(screenWidth / 6.4f);
                    lp = new ViewGroup.LayoutParams(screenWidth, adHeight);
                }
                // Banners are attached without the close-button frame.
                addAdView(container, adView, lp, false);
                ADLog.d("STARRY-AD-GDT", "loadBanner succeed id = " + adId
                        + ", width = " + adView.getWidth() + ", height = " + adView.getHeight());
                if (bannerCallback != null) {
                    bannerCallback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                    // Success is reported after the view is attached; the sizes come from the view
                    // itself.
                    bannerCallback.onSuccess(new ADEntry(ADVendorType.GDT, adView), adView.getWidth(), adView.getHeight());
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                ADLog.d("STARRY-AD-GDT", "loadBanner onADClicked() id = " + adId);
                if (bannerCallback != null) {
                    bannerCallback.printLog(GDTLogEntry.newClickLog(adId));
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                ADLog.d("STARRY-AD-GDT", "loadBanner onADExposure()");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                ADLog.d("STARRY-AD-GDT", "loadBanner onADClosed() id = " + adId);
                // Closing the ad empties the container and destroys the view.
                recycleAdView(container, adView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                ADLog.d("STARRY-AD-GDT", "loadBanner onADLeftApplication()");
            }

            @Override
            public void onNoAD(AdError error) {
                // A no-ad result is logged as a show failure, and the container is emptied.
                ADLog.e("STARRY-AD-GDT", "loadBanner failed id = " + adId
                        + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (bannerCallback != null) {
                    bannerCallback.printLog(GDTLogEntry.newShowFailLog(adId,
                            error.getErrorCode(), error.getErrorMsg()));
                    bannerCallback.onError(error.getErrorCode(), error.getErrorMsg());
                }
                recycleAdView(container, null);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                ADLog.d("STARRY-AD-GDT", "loadBanner onADOpenOverlay()");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                ADLog.d("STARRY-AD-GDT", "loadBanner onADCloseOverlay()");
            }
        });
        // Same video options as PRELOAD_DIALOG, so both paths behave alike.
        gDTExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)// 自动播放时为静音
                .build());
        gDTExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // Requests a single ad.
        gDTExpressAD.loadAD(1);
    }

    //加载新插屏
    public final void loadInsertScreen(final String adId, final boolean isFullScreen, final Activity activity, final ADInsertCallback callback) {
        // Loads an interstitial and shows it as soon as onADReceive fires. isFullScreen selects
        // both the load and the show calls, so the pair always matches: loadFullScreenAD with
        // showFullScreenAD, and loadAD with showAsPopupWindow.
        ADLog.d("STARRY-AD-GDT", "loadInsertScreen is fullscreen = " + isFullScreen + ", GDT id = " + adId);
        // Reported before any SDK object is created, because the interstitial needs an Activity.
        if (activity == null) {
            callback.onError(ErrorCode.CODE_PARAMS_NULL, "activity is null");
            ADLog.e("STARRY-AD-GDT", "loadInsertScreen params error ！！！ activity must be not null");
            return;
        }

        // The field is replaced on each call. The listener reads interstitialAD when the ad
        // arrives, not the object it was created with.
        interstitialAD = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Shows the ad right away in the same mode it was loaded in.
                if (isFullScreen) {
                    interstitialAD.showFullScreenAD(activity);
                } else {
                    interstitialAD.showAsPopupWindow(activity);
                }
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onADReceive()");
            }

            @Override
            public void onVideoCached() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onVideoCached()");
            }

            @Override
            public void onNoAD(AdError error) {
                // A no-ad result is reported as a show failure with the SDK's code and message.
                ADLog.e("STARRY-AD-GDT", "loadInsertScreen failed id = " + adId
                        + ", code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                if (callback != null) {
                    callback.printLog(GDTLogEntry.newShowFailLog(adId,
                            error.getErrorCode(), error.getErrorMsg()));
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onADOpened()");
            }

            @Override
            public void onADExposure() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onADExposure() succeed id = " + adId);
                // Exposure is logged as show success; onSuccess comes only when the ad closes.
                if (callback != null) {
                    callback.printLog(GDTLogEntry.newShowSuccessLog(adId));
                }
            }

            @Override
            public void onADClicked() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onADClicked() id = " + adId);
                if (callback != null) {
                    callback.printLog(GDTLogEntry.newClickLog(adId));
                }
            }

            @Override
            public void onADLeftApplication() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onADLeftApplication()");
            }

            @Override
            public void onADClosed() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onADClosed() id = " + adId);
                if (callback != null) {
                    // Closing the ad completes the request.
                    callback.onSuccess();
                }
            }

            @Override
            public void onRenderSuccess() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onRenderSuccess()");
            }

            @Override
            public void onRenderFail() {
                ADLog.d("STARRY-AD-GDT", "loadInsertScreen onRenderFail()");
            }

        });
        //设置播放参数
        interstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build());
        // The load call must match the show call chosen in onADReceive for the same isFullScreen
        // value.
        if (isFullScreen) {
            interstitialAD.loadFullScreenAD();
        } else {
            interstitialAD.loadAD();
        }

    }


    /**
     * Destroys the ad view held by an ADEntry; null entries are ignored.
     */
    @Override
    public void recycleAD(ADEntry adEntry) {
        if (adEntry == null) return;
        // Only a NativeExpressADView is destroyed. The ADEntry from PRELOAD_DIALOG holds a list of
        // views and is not of that type, so it passes through unchanged.
        Object adView = adEntry.getAdView();
        if (adView instanceof NativeExpressADView) {
            ((NativeExpressADView) adView).destroy();
            ADLog.d("STARRY-AD-GDT", "recycle gdt banner ad");
        }
    }


}
