/*
 * Routes each ad request to a loader chosen by the builder's ad type, after checking that the
 * callback has the matching callback type and, for ad types that render into a view, that a
 * container is set. The vendor implementation is read from InitializeManager on every request, so
 * a request made while none is set passes a null impl to the loaders. The PRELOAD_ and RENDER_
 * cases share state through the public preload fields. A preload stores its loader, and the
 * matching render consumes it once and clears the field, or falls back to the plain ad type when
 * nothing was cached.
 */
package com.norrovex.adbase.loader;

import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.callback.ADInsertCallback;
import com.norrovex.adbase.callback.ADSplashCallback;
import com.norrovex.adbase.callback.ADVideoCallback;
import com.norrovex.adbase.callback.BaseADCallback;
import com.norrovex.adbase.callback.DialogADCallbackImpl;
import com.norrovex.adbase.callback.OfferWallADCallbackImpl;
import com.norrovex.adbase.callback.RewardVideoADCallbackImpl;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADVendorEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.ErrorCode;
import com.norrovex.adbase.model.FinallyADEvent;
import com.norrovex.adbase.type.ADType;
import com.norrovex.adbase.util.ADLog;

/**
 * 展示广告入口管理器
 */
public class ADLoader {

    /**
     * Looked up on each call rather than cached, so whatever InitializeManager holds at request
     * time is used; the null checks in the render branches and in recycleAD show it may be null.
     */
    private IADVendorLoader getADVendorLoaderImpl() {
        return InitializeManager.getInstance().getADVendorLoaderImpl();
    }

    /**
     * Written once under the class lock in getInstance(); volatile makes the fully constructed
     * instance visible to threads that read it without taking the lock.
     */
    public static volatile ADLoader instance;

    /**
     * Double-checked locking: the outer null test avoids locking after the first call, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static ADLoader getInstance() {
        if (instance == null) {
            synchronized (ADLoader.class) {
                if (instance == null) {
                    instance = new ADLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Preloaded loaders kept between a PRELOAD_ request and its matching RENDER_ request; each
     * preload overwrites the previous one, and each render that finds a cached ad sets its field
     * back to null.
     */
    public ADPreloadVideoLoader preloadVideoLoader;
    public ADPreloadOfferWallLoader preloadOfferWallLoader;
    public ADPreloadDialogLoader preloadDialogLoader;

    private ADLoader() {
    }

    /**
     * Non-async variant: the strategy's entry is fetched here with fetchEntry(false) and handed to
     * the loader, instead of letting the loader fetch it itself.
     */
    @Deprecated
    public <Callback extends BaseADCallback> void loadAD(AdParamsBuilder adParamsBuilder
            , Callback callback) {
        loadAD(false, adParamsBuilder, callback);
    }

    /**
     * Lets each loader obtain its vendor entry through its own fetch method; for the offer wall
     * that is ADOfferWallLoader.load, which goes through strategy.fetchEntryAsync.
     */
    public <Callback extends BaseADCallback> void loadADAsync(AdParamsBuilder adParamsBuilder
            , Callback callback) {
        loadAD(true, adParamsBuilder, callback);
    }

    /**
     * Every non-render branch builds a fresh loader around the builder and passes false as the
     * loader's boolean flag in both modes; only the way the entry is obtained depends on async.
     */
    private <Callback extends BaseADCallback> void loadAD(boolean async, AdParamsBuilder adParamsBuilder
            , Callback callback) {
        // Checked before the switch, which would otherwise fail inside getAdType(). An ad type
        // with no case below returns without calling the callback, and a null type makes the enum
        // switch throw NullPointerException.
        if (adParamsBuilder == null) {
            throw new IllegalArgumentException("adParamsBuilder must not be null");
        }

        switch (adParamsBuilder.getAdType()) {

            case SPLASH: {

                // The callback type is checked before the container, so a wrong callback reports
                // that error even when the container is also missing; the container check fails
                // when the reference is null or holds null.
                if (!(callback instanceof ADSplashCallback)) {
                    throw new IllegalArgumentException("splash ad callback must instanceof ADSplashCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("splash ad need AdParamsBuilder.setContainer(view)");
                } else {
                    ADSplashLoader loader = new ADSplashLoader(adParamsBuilder);
                    ADSplashCallback adCallback = (ADSplashCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    // Async lets the splash loader fetch its own entry; otherwise the entry comes
                    // from the loader's strategy here and is passed straight to
                    // loadSplashVendorAD.
                    if (async) {
                        loader.loadSplash(impl, false, adCallback);
                    } else {
                        loader.loadSplashVendorAD(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            case BANNER: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("banner ad callback must instanceof ADBannerCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("banner ad need AdParamsBuilder.setContainer(view)");
                } else {
                    ADBannerLoader loader = new ADBannerLoader(adParamsBuilder);
                    ADBannerCallback adCallback = (ADBannerCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.loadBanner(impl, false, adCallback);
                    } else {
                        loader.loadBannerVendorAd(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            // Reward video and insert screen requests need no container, unlike the splash,
            // banner, dialog, offer wall and insert pop types.
            case REWARD_VIDEO: {
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                } else {
                    ADVideoLoader loader = new ADVideoLoader(adParamsBuilder);
                    ADVideoCallback adCallback = (ADVideoCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.loadVideo(impl, false, adCallback);
                    } else {
                        loader.loadVideoVendorAd(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            case DIALOG_BANNER: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("dialog banner ad callback must instanceof ADBannerCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("dialog banner ad need AdParamsBuilder.setContainer(view)");
                } else {
                    ADDialogLoader loader = new ADDialogLoader(adParamsBuilder);
                    ADBannerCallback adCallback = (ADBannerCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.loadDialog(impl, false, adCallback);
                    } else {
                        loader.loadDialogVendorAd(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            case OFFERWALL_BANNER: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("offerwall ad need AdParamsBuilder.setContainer(view)");
                } else {
                    ADOfferWallLoader loader = new ADOfferWallLoader(adParamsBuilder);
                    ADBannerCallback adCallback = (ADBannerCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.load(impl, false, adCallback);
                    } else {
                        loader.loadFromEntry(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            case INSERT_SCREEN: {
                if (!(callback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert screen ad callback must instanceof ADInsertCallback");
                } else {
                    ADInsertScreenLoader loader = new ADInsertScreenLoader(adParamsBuilder);
                    ADInsertCallback adCallback = (ADInsertCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.loadInsertScreen(impl, false, adCallback);
                    } else {
                        loader.loadInsertScreenVendorAd(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            case INSERT_POP: {
                if (!(callback instanceof ADInsertCallback)) {
                    throw new IllegalArgumentException("insert pop ad callback must instanceof ADInsertCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("insert pop ad need AdParamsBuilder.setContainer(view)");
                } else {
                    ADInsertPopLoader loader = new ADInsertPopLoader(adParamsBuilder);
                    ADInsertCallback adCallback = (ADInsertCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.loadInsertPop(impl, false, adCallback);
                    } else {
                        loader.loadInsertPopVendorAd(false, impl, adCallback, loader.strategy.fetchEntry(false));
                    }
                }
                break;
            }

            // No container is checked: the stored loader later gets the builder of the
            // RENDER_REWARD_VIDEO request, which replaces this one.
            case PRELOAD_REWARD_VIDEO: {
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                } else {
                    ADPreloadVideoLoader loader = new ADPreloadVideoLoader(adParamsBuilder);
                    // Stored before loading starts so a later render request can find this loader;
                    // its cacheAdSucceeded flag decides whether the render uses the cached ad.
                    preloadVideoLoader = loader;
                    ADVideoCallback adCallback = (ADVideoCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.requestEntry(impl, false, adCallback);
                    } else {
                        // The fetched entry is kept on the loader because the render step reads
                        // vendorEntry back from it instead of asking the strategy again.
                        loader.vendorEntry = loader.strategy.fetchEntry(false);
                        loader.loadAd(false, impl, adCallback, loader.vendorEntry);
                    }
                }
                break;
            }

            // Uses the ad cached by PRELOAD_REWARD_VIDEO only when preloadVideoLoader exists and
            // reports cacheAdSucceeded; otherwise the request is retyped and handled as a normal
            // reward video.
            case RENDER_REWARD_VIDEO: {
                if (!(callback instanceof ADVideoCallback)) {
                    throw new IllegalArgumentException("video ad callback must instanceof ADVideoCallback");
                } else if (preloadVideoLoader == null || !preloadVideoLoader.cacheAdSucceeded) {
                    // nothing preloaded: fall back to a regular reward video
                    adParamsBuilder.setAdType(ADType.REWARD_VIDEO);
                    // Re-entering through the public methods keeps the caller's async choice; the
                    // builder now carries REWARD_VIDEO, so the second pass takes that case and
                    // does not return here. The type is changed on the caller's own builder.
                    if (async) {
                        loadADAsync(adParamsBuilder, callback);
                    } else {
                        loadAD(adParamsBuilder, callback);
                    }
                } else {
                    // The render request's builder replaces the preload's, so the parameters given
                    // now are the ones sent to the vendor together with the preloaded entry.
                    preloadVideoLoader.paramsBuilder = adParamsBuilder;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    ADVideoCallback adCallback = (ADVideoCallback) callback;

                    ADVendorEntry vendorEntry = preloadVideoLoader.vendorEntry;
                    // A null entry or a null vendor impl cannot be loaded, so the callback gets
                    // CODE_AD_NULL; in both outcomes the preloaded loader is dropped below.
                    if (vendorEntry != null && impl != null) {
                        // Cleared before loading so the same cached ad does not count as available
                        // again while this load runs.
                        preloadVideoLoader.cacheAdSucceeded = false;
                        preloadVideoLoader.paramsBuilder.setADVendorEntry(vendorEntry);
                        FinallyADEvent event = new FinallyADEvent();
                        // Unlike the direct loaders, there is no retry over further entries here:
                        // the vendor's first error is marked final on the event and passed on.
                        impl.loadVendorAD(preloadVideoLoader.paramsBuilder
                                , preloadVideoLoader.vendorEntry.getVendorType()
                                , preloadVideoLoader.vendorEntry.getPosId()
                                , new RewardVideoADCallbackImpl(preloadVideoLoader.paramsBuilder, event, adCallback) {

                                    @Override
                                    public void onError(int errorCode, String message) {
                                        event.isFinallyError = true;
                                        super.onError(errorCode, message);
                                    }

                                    @Override
                                    public void onSuccess(ADEntry adEntry, int adType, int adStyle) {
                                        // The render path starts showing the ad itself on success,
                                        // before the wrapped callback is told.
                                        adEntry.startShow();
                                        super.onSuccess(adEntry, adType, adStyle);
                                    }
                                });
                    } else {
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
                        ADLog.e("load render video failed, cause ADVendorEntry is null," +
                                " maybe has not ids configuration");
                    }
                    // Dropped whatever the outcome, so a following render without a new preload
                    // falls back to a normal reward video.
                    preloadVideoLoader = null;
                }
                break;
            }

            // Same preload-then-render pairing as the reward video cases, for the dialog banner;
            // only the render step needs a container.
            case PRELOAD_DIALOG: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("preload dialog banner ad callback must instanceof ADBannerCallback");
                } else {
                    ADPreloadDialogLoader loader = new ADPreloadDialogLoader(adParamsBuilder);
                    preloadDialogLoader = loader;
                    ADBannerCallback adCallback = (ADBannerCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.requestEntry(impl, false, adCallback);
                    } else {
                        // The entry goes onto the loader because this loadAd call takes no entry
                        // argument, and RENDER_DIALOG later reads it from the loader as well.
                        loader.vendorEntry = loader.strategy.fetchEntry(false);
                        loader.loadAd(false, impl, adCallback);
                    }
                }
                break;
            }

            // The container is checked before the cache, so a render without a view fails even
            // when a dialog ad was preloaded; without a cached ad the request is retyped to
            // DIALOG_BANNER.
            case RENDER_DIALOG: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("render dialog banner ad callback must instanceof ADBannerCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("render dialog banner ad need AdParamsBuilder.setContainer(view)");
                } else if (preloadDialogLoader == null || !preloadDialogLoader.cacheAdSucceeded) {
                    adParamsBuilder.setAdType(ADType.DIALOG_BANNER);
                    if (async) {
                        loadADAsync(adParamsBuilder, callback);
                    } else {
                        loadAD(adParamsBuilder, callback);
                    }
                } else {
                    // Swapping in this builder gives the vendor the container supplied with the
                    // render request rather than the preload's parameters.
                    preloadDialogLoader.paramsBuilder = adParamsBuilder;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    ADBannerCallback adCallback = (ADBannerCallback) callback;

                    ADVendorEntry vendorEntry = preloadDialogLoader.vendorEntry;
                    if (vendorEntry != null && impl != null) {
                        preloadDialogLoader.cacheAdSucceeded = false;
                        preloadDialogLoader.paramsBuilder.setADVendorEntry(vendorEntry);
                        FinallyADEvent event = new FinallyADEvent();
                        impl.loadVendorAD(preloadDialogLoader.paramsBuilder
                                , preloadDialogLoader.vendorEntry.getVendorType()
                                , preloadDialogLoader.vendorEntry.getPosId()
                                , new DialogADCallbackImpl(preloadDialogLoader.paramsBuilder, event, adCallback) {
                                    @Override
                                    public void onError(int errorCode, String message) {
                                        event.isFinallyError = true;
                                        super.onError(errorCode, message);
                                    }
                                });
                    } else {
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
                        ADLog.e("load dialog failed, cause ADVendorEntry is null," +
                                " maybe has not ids configuration");
                    }
                    // Cleared in both outcomes, so each preloaded dialog ad can be rendered at
                    // most once.
                    preloadDialogLoader = null;
                }
                break;
            }

            // Preload for the offer wall banner, kept in preloadOfferWallLoader for
            // RENDER_OFFERWALL_BANNER; the entry is stored on the loader just as in
            // PRELOAD_DIALOG.
            case PRELOAD_OFFERWALL_BANNER: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                } else {
                    ADPreloadOfferWallLoader loader = new ADPreloadOfferWallLoader(adParamsBuilder);
                    preloadOfferWallLoader = loader;
                    ADBannerCallback adCallback = (ADBannerCallback) callback;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    if (async) {
                        loader.requestEntry(impl, false, adCallback);
                    } else {
                        loader.vendorEntry = loader.strategy.fetchEntry(false);
                        loader.loadAd(false, impl, adCallback);
                    }
                }
                break;
            }

            // Falls back to OFFERWALL_BANNER when nothing was cached; that fallback goes through
            // ADOfferWallLoader, which retries further entries, whereas the cached path below
            // gives up after one vendor error.
            case RENDER_OFFERWALL_BANNER: {
                if (!(callback instanceof ADBannerCallback)) {
                    throw new IllegalArgumentException("offerwall ad callback must instanceof ADBannerCallback");
                } else if (adParamsBuilder.getContainerRef() == null || adParamsBuilder.getContainerRef().get() == null) {
                    throw new IllegalArgumentException("offerwall ad need AdParamsBuilder.setContainer(view)");
                } else if (preloadOfferWallLoader == null || !preloadOfferWallLoader.cacheAdSucceeded) {
                    adParamsBuilder.setAdType(ADType.OFFERWALL_BANNER);
                    if (async) {
                        loadADAsync(adParamsBuilder, callback);
                    } else {
                        loadAD(adParamsBuilder, callback);
                    }
                } else {
                    preloadOfferWallLoader.paramsBuilder = adParamsBuilder;
                    IADVendorLoader impl = getADVendorLoaderImpl();
                    ADBannerCallback adCallback = (ADBannerCallback) callback;
                    ADVendorEntry vendorEntry = preloadOfferWallLoader.vendorEntry;
                    if (vendorEntry != null && impl != null) {
                        preloadOfferWallLoader.paramsBuilder.setADVendorEntry(vendorEntry);
                        FinallyADEvent event = new FinallyADEvent();
                        impl.loadVendorAD(preloadOfferWallLoader.paramsBuilder
                                , preloadOfferWallLoader.vendorEntry.getVendorType()
                                , preloadOfferWallLoader.vendorEntry.getPosId()
                                , new OfferWallADCallbackImpl(preloadOfferWallLoader.paramsBuilder, event, adCallback) {
                                    @Override
                                    public void onError(int errorCode, String message) {
                                        event.isFinallyError = true;
                                        super.onError(errorCode, message);
                                    }
                                });
                    } else {
                        adCallback.onError(ErrorCode.CODE_AD_NULL, "fetched ad ids entry is null");
                        ADLog.e("load dialog failed, cause ADVendorEntry is null," +
                                " maybe has not ids configuration");
                    }
                    // Cleared after the attempt, so a later render without a new preload takes the
                    // OFFERWALL_BANNER fallback.
                    preloadOfferWallLoader = null;
                }
                break;
            }
        }
    }


    /**
     * Hands the entry back to the vendor implementation; when none is set, the call does nothing.
     */
    public void recycleAD(ADEntry entry) {
        if (getADVendorLoaderImpl() == null) {
            return;
        }
        getADVendorLoaderImpl().recycleAD(entry);
    }
}
