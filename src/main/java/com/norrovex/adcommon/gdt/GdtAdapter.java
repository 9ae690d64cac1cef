/*
 * Connects an ad SDK from the com.qq.e packages to the app's AdProvider interface, turning the
 * app's splash, reward-video, native and banner requests into SDK ad objects whose anonymous
 * listeners pass SDK events on to the app's listeners. init must run before any other call,
 * because the show and load methods read the context, adConfig and appId it stores. loadVideo
 * fills the shared nativeAdCache, and the next loadSplash call uses that cache before it falls
 * back to a network load; cacheInUse records which of the two paths fed the current listener.
 * Native and banner requests keep their view, SDK listener, app callback, container and activity
 * in a BannerHolder2, and recycleBanner tears that holder down when a load cannot be shown or when
 * onEvent receives the holder back.
 */
package com.norrovex.adcommon.gdt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.AdInteractionListener;
import app.ads.AdListener;
import app.ads.AdLoadListener;
import app.ads.AdPlatform;
import app.ads.AdProvider;
import app.ads.AdBuilder.AdConfig;
import app.lib.ads.model.AdEvent;
import app.ads.core.util.PermissionUtils;
import app.view.banner.BannerHolder2;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds at most one splash ad and one reward-video ad at a time. Each new request overwrites the
 * field, so any callback that reads splashAD or rewardVideoAD sees the object from the latest
 * request.
 */
public class GdtAdapter implements AdProvider {

    /**
     * Set in init from the GDT slot's placementId. It is passed as the app-level id to
     * RewardVideoAD and to every NativeExpressAD built here.
     */
    private String appId;
    /**
     * Application-side context from init. showInterstitial reads targetSdkVersion from it, and it
     * builds the reward-video, preload and banner ad objects; loadSplash builds its ad with the
     * holder's activity instead.
     */
    private Context context;
    /**
     * Its autoSwitch flag chooses between the two splash paths in showNative. It also decides
     * whether native and banner views get the caller's fixed width and height or keep wrap-content
     * sizing.
     */
    private AdConfig adConfig;

    /**
     * Its own listener reads this field in onADLoaded to attach the download-confirm listener. A
     * later showNative call replaces it.
     */
    private SplashAD splashAD;
    /**
     * The listener's onADLoad calls showAD on this field rather than on a captured local, so it
     * acts on whichever object the field holds when the load finishes.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * loadVideo's listener sets this to the list the SDK returns. loadSplash takes element 0 and
     * clears the list, and release clears it and sets it to null.
     */
    private List<NativeExpressADView> nativeAdCache;
    /**
     * Shared across calls and overwritten by every loadSplash. It is true when the listener was
     * fed from nativeAdCache and false when a network load was started, and onADLoaded reads it to
     * skip the early success report on the cache path.
     */
    private boolean cacheInUse = false;

    /**
     * Destroys the ad view, drops the SDK listener and app callback, empties and drops the
     * container, then drops the activity. A null holder does nothing, and each field is checked
     * before use, so a second call on the same holder finds everything null and does nothing.
     */
    private void recycleBanner(BannerHolder2 holder) {
        if (holder == null) return;
        if (holder.adView != null) {
            // destroy runs on the view before its reference is cleared; once the field is null,
            // nothing here can reach the view again.
            holder.adView.destroy();
            holder.adView = null;
            Log.d("ACME-AD-GDT", "回收 Banner -> NativeExpressADView");
        }
        if (holder.expressListener != null) {
            holder.expressListener = null;
            Log.d("ACME-AD-GDT", "回收 Banner 注册的 SDK 回调 -> NativeExpressAD.NativeExpressADListener");
        }
        if (holder.callback != null) {
            holder.callback = null;
            Log.d("ACME-AD-GDT", "回收 Banner 注册的 Local 回调 -> BannerAdCallback");
        }
        if (holder.container != null) {
            // Removing every child detaches the ad view, and anything else in the container,
            // before the container reference is dropped.
            holder.container.removeAllViews();
            holder.container = null;
            Log.d("ACME-AD-GDT", "回收 Banner -> ViewGroup");
        }
        if (holder.activity != null) {
            holder.activity = null;
            Log.d("ACME-AD-GDT", "回收 Banner -> Activity");
        }
    }

    @Override
    public void init(Context context, AdConfig config) {
        this.context = context;
        this.adConfig = config;
        // getSlot(AdPlatform.GDT) must return a slot here, since its placementId is read at once.
        // The same value serves as the app id for every later ad object.
        this.appId = config.getSlot(AdPlatform.GDT).placementId;
        // TextUtils.isEmpty treats null and "" alike. An empty or missing appName turns
        // multi-process mode on; a value such as "demo" turns it off.
        MultiProcessFlag.setMultiProcess(TextUtils.isEmpty(config.appName));
        Log.d("ACME-AD-GDT", "initOnApplication: GDT_VERSION: " + SDKStatus.getIntegrationSDKVersion());
    }

    @Override
    public void showNative(WeakReference<Activity> ref, String slotId, ViewGroup container,
                           AdLoadListener loadListener) {
        Activity activity = ref.get();
        if (adConfig.autoSwitch) {
            showSplashIfPermitted(activity, slotId, container, loadListener);
        } else {
            BaseGDTSplashActivity.start(activity, slotId, false);
        }
    }

    /**
     * Runs only when hasPermissions reports both phone-state and external-storage permissions. If
     * it reports otherwise, error 99901 is sent only to a skippable listener; in every other
     * missing-permission case the method returns silently and no ad object is created.
     */
    private void showSplashIfPermitted(Activity activity, final String slotId, final ViewGroup container,
                                       final AdLoadListener loadListener) {
        boolean hasPermission = PermissionUtils.hasPermissions(activity,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Log.d("ACME-AD-GDT", "showSplashAd id:" + slotId);
        if (!hasPermission) {
            boolean canShow = loadListener != null && loadListener.isSkippable();
            Log.e("ACME-AD-GDT", "showSplashAd no permission canShow=" + canShow);
            if (canShow) {
                loadListener.onError(99901, "无所需权限");
            }
            return;
        }

        // The container is made visible before the fetch so the SDK has a shown view to draw the
        // splash into.
        container.setVisibility(View.VISIBLE);
        // Built with the GDT slot's placementId and the caller's slotId; the final argument is
        // passed as 0. The result is stored in the field so onADLoaded can reach it.
        splashAD = new SplashAD(activity, adConfig.getSlot(AdPlatform.GDT).placementId, slotId,
                new SplashADListener() {
                    // Evaluated anew at each callback, so success and error forwarding follow the
                    // listener's isSkippable state at that moment, not at request time.
                    private boolean canShow() {
                        return loadListener != null && loadListener.isSkippable();
                    }

                    @Override
                    public void onADClicked() {
                        Log.d("ACME-AD-GDT", "showSplashAd onADClicked canShow=" + canShow());
                        // Clicks are forwarded as onAdClosed whenever a listener exists, without
                        // the isSkippable gate that dismissal and errors use.
                        if (loadListener != null)
                            loadListener.onAdClosed(AdPlatform.GDT, slotId);
                    }

                    @Override
                    public void onADDismissed() {
                        Log.d("ACME-AD-GDT", "showSplashAd onADDismissed canShow=" + canShow());
                        if (canShow()) {
                            // Dismissal is the only path to onSuccess, and it runs only while
                            // canShow holds.
                            loadListener.onSuccess();
                        }
                    }

                    @Override
                    public void onADExposure() {
                        Log.d("ACME-AD-GDT", "showSplashAd onADExposure canShow=" + canShow());
                    }

                    @Override
                    public void onADLoaded(long l) {
                        Log.d("ACME-AD-GDT", "showSplashAd onADLoaded canShow=" + canShow());
                        if (splashAD != null) {
                            // The download-confirm listener is attached only once the splash has
                            // loaded. The field is checked because it is shared and read from
                            // inside the callback.
                            splashAD.setDownloadConfirmListener(GdtDownloadConfirm.LISTENER);
                        }
                    }

                    @Override
                    public void onADPresent() {
                        Log.d("ACME-AD-GDT", "showSplashAd onADPresent canShow=" + canShow());
                    }

                    @Override
                    public void onADTick(long l) {
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.e("ACME-AD-GDT", "showSplashAd onNoAD canShow=" + canShow()
                                + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                        // SDK error code and message are passed on unchanged, and only to a
                        // skippable listener.
                        if (canShow()) {
                            loadListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                }, 0);
        // Starts the fetch. The listener above receives its callbacks later, after this method has
        // returned.
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public boolean isReady(Activity activity) {
        return PermissionUtils.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void showInterstitial(WeakReference<Activity> ref, final String slotId, String tag,
                                 final AdInteractionListener interactionListener) {
        final int sdkTarget = context.getApplicationInfo().targetSdkVersion;
        final int androidVer = Build.VERSION.SDK_INT;
        Log.d("ACME-AD-GDT", "video showVideoAd id:" + slotId + ", targetSDK: " + sdkTarget + ", androidVersion: " + androidVer);
        // In the blocked case the listener first gets a LOAD_FAIL event with code -1001 through
        // onAdClicked, then onAdError with the same code, but only when isSkippable is true.
        if (sdkTarget >= 29 && androidVer >= 29) {
            String errMsg = "广点通激励视频不兼容Android10且targetSdkVersion>=29";
            Log.e("ACME-AD-GDT", errMsg);
            if (interactionListener != null) {
                interactionListener.onAdClicked(AdEvent.LOAD_FAIL, AdPlatform.GDT, slotId, -1001, errMsg);
            }
            if (interactionListener != null && interactionListener.isSkippable()) {
                interactionListener.onAdError(-1001, errMsg);
            }
        } else {
            rewardVideoAD = new RewardVideoAD(context, appId, slotId, new RewardVideoADListener() {
                // Each call builds a new listener, so this flag belongs to one request. onReward
                // or onVideoComplete sets it and onADClose reads it; if the user closes before
                // either fires, onAdFinished receives false.
                boolean canReward = false;

                private boolean canShow() {
                    return interactionListener != null && interactionListener.isSkippable();
                }

                // A click is forwarded as onAdClosed whenever a listener exists, regardless of
                // canShow.
                @Override
                public void onADClick() {
                    Log.d("ACME-AD-GDT", "video onADClick canShow:" + canShow());
                    if (interactionListener != null)
                        interactionListener.onAdClosed(AdPlatform.GDT, slotId);
                }

                @Override
                public void onADClose() {
                    Log.d("ACME-AD-GDT", "video onADClose canShow:" + canShow() + ", canReward: " + canReward);
                    if (canShow()) {
                        // Reports the final reward state, and only to a skippable listener.
                        interactionListener.onAdFinished(canReward);
                    }
                }

                @Override
                public void onADExpose() {
                    Log.d("ACME-AD-GDT", "video onADExpose canShow:" + canShow());
                }

                @Override
                public void onADLoad() {
                    Log.d("ACME-AD-GDT", "video onADLoad canShow:" + canShow());
                    // The ad is shown only if the listener is skippable when loading finishes.
                    // Otherwise the ad loads but showAD is never called.
                    if (canShow()) {
                        rewardVideoAD.showAD();
                    }
                }

                @Override
                public void onADShow() {
                    Log.d("ACME-AD-GDT", "video onADShow canShow:" + canShow());
                    // Showing is reported as a LOAD_SUCCESS event with code 0 and an empty
                    // message, sent through onAdClicked.
                    if (interactionListener != null)
                        interactionListener.onAdClicked(AdEvent.LOAD_SUCCESS, AdPlatform.GDT, slotId, 0, "");
                }

                @Override
                public void onError(AdError adError) {
                    Log.e("ACME-AD-GDT", "video onError canShow:" + canShow()
                            + ", code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                    // A LOAD_FAIL event is sent whenever a listener exists. onAdError follows only
                    // for a skippable listener.
                    if (interactionListener != null)
                        interactionListener.onAdClicked(AdEvent.LOAD_FAIL, AdPlatform.GDT, slotId, adError.getErrorCode(), adError.getErrorMsg());
                    if (canShow()) {
                        interactionListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    Log.d("ACME-AD-GDT", "video onReward canShow:" + canShow());
                    canReward = true;
                }

                @Override
                public void onVideoCached() {
                    Log.d("ACME-AD-GDT", "video onVideoCached canShow:" + canShow());
                }

                @Override
                public void onVideoComplete() {
                    Log.d("ACME-AD-GDT", "video onVideoComplete canShow:" + canShow());
                    canReward = true;
                }
            });
            // Starts the load; onADLoad then decides whether to show.
            rewardVideoAD.loadAD();
        }
    }

    @Override
    public void loadVideo(String slotId, final int w, final int h, final AdListener listener) {
        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 id: " + slotId + ", w: " + w + ", h: " + h);
        // Both sizes are halved with integer division, so w=720 and h=405 give ADSize(360, 202).
        // loadSplash and loadBanner halve the same way.
        NativeExpressAD nativeAD = new NativeExpressAD(context, new ADSize(w / 2, h / 2), appId, slotId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 成功");
                        // Replaces any earlier cache list rather than appending to it.
                        nativeAdCache = list;
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onADCloseOverlay");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onADClicked preload");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onADClosed");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.d("ACME-AD-GDT", "preloadNativeAd预加载 nativeExpressADView");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.e("ACME-AD-GDT", "preloadNativeAd预加载 失败 onNoAD code: " + adError.getErrorCode() + ", msg: " + adError.getErrorMsg());
                    }
                });

        // Video autoplays under every policy and with sound, matching loadSplash's network path
        // and unlike loadBanner's Wi-Fi-only muted setting.
        nativeAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(false)
                .build());
        // Asks for a single ad; loadSplash reads only element 0 of the cache.
        nativeAD.loadAD(1);
    }

    @Override
    public void loadSplash(WeakReference<Activity> activityRef, final String slotId,
                           final int w, final int h, WeakReference<ViewGroup> containerRef, String tag, String category,
                           final AdListener adListener) {
        // A null or empty tag becomes "default". With category "feed", tagKey is "default-feed"; a
        // null category gives "default-null" through string concatenation.
        tag = !TextUtils.isEmpty(tag) ? tag : "default";
        final String finalTag = tag;
        final String tagKey = finalTag + "-" + category;
        Log.d("ACME-AD-GDT", "showNativeAd id: " + slotId + ", tag: " + finalTag + ", rw: " + w + ", rh: " + h);
        final BannerHolder2 holder = new BannerHolder2();
        holder.callback = adListener;
        // Each weak reference is read once. A collected activity or container leaves a null field,
        // and a null container makes canShow false.
        holder.activity = activityRef.get();
        holder.container = containerRef.get();
        // The caller receives the holder while adView is still null; the view is filled in later
        // by onADLoaded.
        if (holder.callback != null) holder.callback.onAdResult(holder);
        holder.expressListener = new NativeExpressAD.NativeExpressADListener() {
            // Recomputed at every call. recycleBanner nulls both callback and container, so
            // callbacks arriving after recycling always see false.
            private boolean canShow() {
                return holder.callback != null
                        && holder.callback.checkAdPermission(finalTag, category)
                        && holder.container != null;
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null list counts as zero ads.
                int count = list != null ? list.size() : 0;
                // On the cache path the early EVENT_SUCCESS report and its log are skipped. A
                // cached view that gets displayed therefore produces one onAdShown with an empty
                // message, while a network load produces two: one with null here and one with ""
                // after the view is added.
                if (!cacheInUse) {
                    Log.d("ACME-AD-GDT", "showNativeAd onADLoaded tag: " + tagKey + ", canShow:" + canShow() + ", adCount:" + count);
                    if (holder.callback != null)
                        holder.callback.onAdShown(AdEvent.EVENT_SUCCESS, AdPlatform.GDT, slotId, 0, null);
                }
                // If canShow is false or no ad arrived, the else branch recycles the whole holder.
                if (canShow() && count > 0) {
                    holder.adView = list.get(0);
                    // Only views whose bound data reports pattern type 2 get a media listener, and
                    // that listener only logs.
                    if (holder.adView.getBoundData().getAdPatternType() == 2) {
                        holder.adView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoInit canShow: " + canShow());
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoLoading canShow: " + canShow());
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoReady canShow: " + canShow());
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoStart canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoPause canShow: " + canShow());
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoComplete canShow: " + canShow());
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoError canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoPageOpen canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoPageClose canShow: " + canShow());
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showNativeAd onVideoCached canShow: " + canShow());
                            }
                        });
                    }
                    // render is called before the view is attached to the container.
                    holder.adView.render();
                    ViewGroup container = holder.container;
                    if (container != null) {
                        // Clearing old children leaves the new ad as the container's only view.
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. When autoSwitch is off, the
                        // caller's full w and h replace it, so w=720 and h=405 request a 360×202
                        // ad but lay it out at 720×405.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        if (!adConfig.autoSwitch) {
                            lp.width = w;
                            lp.height = h;
                        }
                        Log.d("ACME-AD-GDT", "showNativeAd onADLoaded render view w:" + holder.adView.getWidth() + ", h: " + holder.adView.getHeight());
                        container.addView(holder.adView, lp);
                        if (holder.callback != null) {
                            holder.callback.onAdShown(AdEvent.EVENT_SUCCESS,
                                    AdPlatform.GDT, slotId, 0, "");
                            // Reports the view's size at the moment it is added, right after the
                            // second success report.
                            holder.callback.onAdProgress(holder.adView.getWidth(), holder.adView.getHeight(), AdPlatform.GDT);
                        }
                    }
                } else {
                    recycleBanner(holder);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // A null view logs -1 for its size and scale.
                int viewW = nativeExpressADView != null ? nativeExpressADView.getWidth() : -1;
                int viewH = nativeExpressADView != null ? nativeExpressADView.getHeight() : -1;
                float scaleX = nativeExpressADView != null ? nativeExpressADView.getScaleX() : -1;
                float scaleY = nativeExpressADView != null ? nativeExpressADView.getScaleX() : -1;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
                // The same sizing rule as onADLoaded is applied again when the ad is exposed, this
                // time to the view the SDK passes in.
                if (!adConfig.autoSwitch) {
                    lp.width = w;
                    lp.height = h;
                }
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                nativeExpressADView.setLayoutParams(lp);
                Log.d("ACME-AD-GDT", "showNativeAd onADExposure w:" + viewW + ", h:" + viewH + ", scaleX: " + scaleX + ", scaleY：" + scaleY);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onADClicked");
                // A click is forwarded as onAdClosed whenever a callback exists.
                if (holder.callback != null) holder.callback.onAdClosed(AdPlatform.GDT, slotId);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showNativeAd onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("ACME-AD-GDT", "showNativeAd onNoAD code: " + adError.getErrorCode() + ", msg: "
                        + adError.getErrorMsg() + ", tag: " + tagKey + ", canShow:" + canShow());
                if (holder.callback != null) {
                    // EVENT_FAIL is always reported to an existing callback. onAdError follows
                    // only while canShow holds, so a recycled or refused holder gets just the
                    // event.
                    holder.callback.onAdShown(AdEvent.EVENT_FAIL, AdPlatform.GDT, slotId,
                            adError.getErrorCode(), adError.getErrorMsg());
                    if (canShow()) {
                        holder.callback.onAdError(adError.getErrorCode(), adError.getErrorMsg(), AdPlatform.GDT);
                    }
                }
            }
        };
        // Cache path: only the first cached view is wrapped in a one-element list, and the shared
        // cache is cleared so the next call loads from the network. onADLoaded then runs
        // synchronously on the caller's thread.
        if (nativeAdCache != null && nativeAdCache.size() > 0) {
            Log.d("ACME-AD-GDT", "showNativeAd 直接使用缓存id显示");
            List<NativeExpressADView> cacheList = new ArrayList<>();
            cacheList.add(nativeAdCache.get(0));
            nativeAdCache.clear();
            cacheInUse = true;
            holder.expressListener.onADLoaded(cacheList);
        } else {
            // Network path: cacheInUse is reset so onADLoaded makes the early success report. The
            // ad is built with the holder's activity, not the stored context.
            cacheInUse = false;
            NativeExpressAD ad = new NativeExpressAD(holder.activity, new ADSize(w / 2, h / 2), appId, slotId, holder.expressListener);
            ad.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                    .setAutoPlayMuted(false)
                    .build());
            // Requests a single ad, matching the listener's use of element 0 only.
            ad.loadAD(1);
        }
    }

    @Override
    public void loadBanner(Activity activity, final String slotId, final int w, final int h, WeakReference<ViewGroup> container, String tag,
                           String category, final AdListener adListener) {
        tag = !TextUtils.isEmpty(tag) ? tag : "default";
        final String finalTag = tag;
        final String tagKey = finalTag + "-" + category;
        Log.d("ACME-AD-GDT", "showBannerAd id: " + slotId + ", tag: " + finalTag + ", rw: " + w + ", rh: " + h);
        final BannerHolder2 holder = new BannerHolder2();
        holder.callback = adListener;
        holder.container = container.get();
        // The holder goes to the caller before loading, as in loadSplash, so onEvent can recycle
        // it later.
        if (holder.callback != null) holder.callback.onAdResult(holder);
        holder.expressListener = new NativeExpressAD.NativeExpressADListener() {
            private boolean canShow() {
                return holder.callback != null
                        && holder.callback.checkAdPermission(finalTag, category)
                        && holder.container != null;
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                int count = list != null ? list.size() : 0;
                // No cacheInUse check here: every load logs and reports EVENT_SUCCESS with a null
                // message before display is attempted.
                Log.d("ACME-AD-GDT", "showBannerAd onADLoaded tag: " + tagKey + ", canShow:" + canShow() + ", adCount:" + count);
                if (holder.callback != null)
                    holder.callback.onAdShown(AdEvent.EVENT_SUCCESS, AdPlatform.GDT, slotId, 0, null);
                if (canShow() && count > 0) {
                    holder.adView = list.get(0);
                    if (holder.adView.getBoundData().getAdPatternType() == 2) {
                        holder.adView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoInit canShow: " + canShow());
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoLoading canShow: " + canShow());
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoReady canShow: " + canShow());
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoStart canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoPause canShow: " + canShow());
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoComplete canShow: " + canShow());
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoError canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoPageOpen canShow: " + canShow());
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoPageClose canShow: " + canShow());
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                Log.d("ACME-AD-GDT", "showBannerAd onVideoCached canShow: " + canShow());
                            }
                        });
                    }
                    // render is called before the view is attached, as in loadSplash.
                    holder.adView.render();
                    ViewGroup container = holder.container;
                    if (container != null) {
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // Besides centring horizontally, the banner is pinned to the container's
                        // bottom edge.
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        if (!adConfig.autoSwitch) {
                            lp.width = w;
                            lp.height = h;
                        }
                        Log.d("ACME-AD-GDT", "showBannerAd onADLoaded render view w:" + holder.adView.getWidth() + ", h: " + holder.adView.getHeight());
                        container.addView(holder.adView, lp);
                        if (holder.callback != null) {
                            // Only the size is reported after display; there is no second
                            // onAdShown, unlike loadSplash.
                            holder.callback.onAdProgress(holder.adView.getWidth(), holder.adView.getHeight(), AdPlatform.GDT);
                        }
                    }
                } else if (holder.callback != null && !holder.callback.checkAdPermission(finalTag, category)) {
                    // Reached only when a callback exists and checkAdPermission returns false.
                    // Other reasons for not showing, such as zero ads or a null container, leave
                    // the holder untouched; with permission granted and zero ads, nothing is
                    // recycled.
                    recycleBanner(holder);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // A null view logs -1 for its size and scale.
                int viewW = nativeExpressADView != null ? nativeExpressADView.getWidth() : -1;
                int viewH = nativeExpressADView != null ? nativeExpressADView.getHeight() : -1;
                float scaleX = nativeExpressADView != null ? nativeExpressADView.getScaleX() : -1;
                float scaleY = nativeExpressADView != null ? nativeExpressADView.getScaleX() : -1;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
                if (!adConfig.autoSwitch) {
                    lp.width = w;
                    lp.height = h;
                }
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Applies the params to holder.adView rather than the parameter. onADLoaded sets
                // that field before rendering, so exposure of a displayed banner finds it set.
                holder.adView.setLayoutParams(lp);
                Log.d("ACME-AD-GDT", "showBannerAd onADExposure w:" + viewW + ", h:" + viewH + ", scaleX: " + scaleX + ", scaleY：" + scaleY);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onADClicked");
                // A click is forwarded as onAdClosed whenever a callback exists.
                if (holder.callback != null) holder.callback.onAdClosed(AdPlatform.GDT, slotId);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.d("ACME-AD-GDT", "showBannerAd onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("ACME-AD-GDT", "showBannerAd onNoAD code: " + adError.getErrorCode()
                        + ", msg: " + adError.getErrorMsg() + ", tag: " + tagKey + ", canShow:" + canShow());
                if (holder.callback != null) {
                    // EVENT_FAIL always goes to an existing callback; onAdError follows only while
                    // canShow holds.
                    holder.callback.onAdShown(AdEvent.EVENT_FAIL, AdPlatform.GDT, slotId,
                            adError.getErrorCode(), adError.getErrorMsg());
                    if (canShow()) {
                        holder.callback.onAdError(adError.getErrorCode(), adError.getErrorMsg(), AdPlatform.GDT);
                    }
                }
            }
        };
        // Built from the stored context with halved sizes: w=640 and h=100 give ADSize(320, 50).
        NativeExpressAD ad = new NativeExpressAD(context, new ADSize(w / 2, h / 2), appId, slotId, holder.expressListener);
        // Video autoplays only on Wi-Fi and starts muted.
        ad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        ad.loadAD(1);
    }

    @Override
    public void onEvent(Object data) {
        if (data == null) return;
        if (data instanceof BannerHolder2) {
            recycleBanner((BannerHolder2) data);
        }
    }

    @Override
    public void release() {
        if (nativeAdCache != null && nativeAdCache.size() > 0) {
            nativeAdCache.clear();
        }
        nativeAdCache = null;
    }
}
