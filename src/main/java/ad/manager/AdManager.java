package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import app.ads.AdBuilder;
import app.ads.AdInteractionListener;
import app.ads.AdListener;
import app.ads.AdLoadListener;
import app.ads.AdPlatform;
import app.ads.AdProvider;
import app.ads.AdType;
import app.lib.ads.model.AdEvent;
import app.ads.core.util.PermissionUtils;

import com.norrovex.starryadbase.superModel.AdModel;
import com.norrovex.starryadbase.superModel.AdSuperInfo;

import java.lang.ref.WeakReference;

/**
 * @Description 多平台广告管理器
 */
public class AdManager {

  private static final String TAG = "STARRY-AD-MANAGER";
  /**
   * Prefix for the stored key that holds the last platform picked for each ad type; the AdType
   * value is appended to it, the load paths write it and getSavedAdInfo reads it back.
   */
  private static final String KEY_LSAT_DA_TYPE_ = "KEY_LSAT_DA_TYPE_";
  /**
   * Error code passed in the failure event (onAdShown or onAdClicked with EVENT_FAIL) when no
   * usable ad configuration or ad id is found.
   */
  private static final int ERROR_CODE_NO_VALID_AD = 9999;
  /**
   * Error code passed to onAdError or onError when no configuration with a non-empty ad id is
   * available.
   */
  private static final int ERROR_CODE_FAIL = -1000;
  /**
   * Error code passed to the splash listener's onError when the provider reports it is not ready
   * and no further attempt is made.
   */
  private static final int ERROR_CODE_NO_PERMISSION = -1;

  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built instance.
   */
  private static volatile AdManager instance;
  /**
   * Built from the AdBuilder in init and read by every load path for slots and attempt limits;
   * stays null if init never succeeds.
   */
  private AdBuilder.AdConfig config;
  /**
   * Application context kept by init; the banner and video paths use it to persist the chosen
   * platform.
   */
  private Context context;
  /**
   * Created only after init passes the process check, so release and dispatchEvent guard against
   * null while the load methods call it directly.
   */
  private PlatformManager platformManager; // 管理所有广告平台的初始化、销毁等操作
  /**
   * Identifier of the latest native request; a new request overwrites it, and the native
   * permission check compares against it.
   */
  private String nativeRequestId = "";
  /**
   * Identifier of the latest banner request, overwritten by each banner load and handed to the
   * provider.
   */
  private String bannerRequestId = "";

  private AdManager() {
  }

  /**
   * Double-checked locking: the first null test avoids locking once created, the second stops two
   * threads that both saw null from creating two instances.
   */
  public static AdManager getInstance() {
    if (instance == null) {
      synchronized (AdManager.class) {
        if (instance == null) {
          instance = new AdManager();
        }
      }
    }
    return instance;
  }

  /**
   * Delegates teardown to the platform manager; it does nothing if init never got far enough to
   * create one.
   */
  public void release() {
    if (platformManager != null) {
      platformManager.release();
    }
  }

  public AdBuilder.AdConfig getConfig() {
    return config;
  }

  /**
   * Reads back the platform that the banner, native, splash or video path last persisted for this
   * ad type; if nothing was stored, the empty default is what goes to AdPlatform.fromValue.
   */
  public AdPlatform getSavedAdInfo(Context context, AdType adType) {
    String adPltformValue = PermissionUtils.getString(context, KEY_LSAT_DA_TYPE_ + adType.getValue(), "");
    return AdPlatform.fromValue(adPltformValue);
  }

  /**
   * Order matters: the context is stored first, then the config is built, the process is checked,
   * AdManager2 is initialised, and only then are the platforms initialised with the built config.
   */
  public void init(Context context, AdBuilder config) {
    this.context = context;
    try {
      // If building throws, the method returns early, leaving config and platformManager
      // unchanged, so the load methods cannot proceed on a fresh manager.
      this.config = config.build();
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Log.d(TAG, "initOnApplication pn: " + this.config.appName + "" + PermissionUtils.getProcessName(context));
    // An empty appName lets init run in every process; otherwise only the process whose name
    // equals appName goes on, so other processes skip platform initialisation.
    if (!TextUtils.isEmpty(this.config.appName) && !this.config.appName.equals(PermissionUtils.getProcessName(context))) {
      Log.d(TAG, "initOnApplication 多进程不重复初始化");
      return;
    }
    Log.d(TAG, "initOnApplication 初始化");
    // 初始化 AdManager2
    AdManager2.getInstance().init();
    platformManager = new PlatformManager();

    // 初始化各广告平台
    platformManager.init(context, AdBuilder.AdConfig.supportedAdTypes, this.config);
  }

  /**
   * 预加载
   */

  public void preloadNative(int adWidth, int AdHeight) {
    // Starts a native preload at attempt 0 with no listener, so results and failures are dropped
    // and only the retry chain runs.
    preloadNativeWithRetry(adWidth, AdHeight, null, 0);
  }

  /**
   * Picks a native config and loads it, retrying through recursion. The AdSuperInfo model is used
   * when that object exists, with retryIndex == 0 passed as the first-request flag. Local
   * nativeSlots are used only when AdSuperInfo itself is null, so an existing AdSuperInfo that
   * returns no model leads to the failure branch rather than to the local slots.
   */
  private void preloadNativeWithRetry(int adWidth, int AdHeight, AdListener listener, int retryIndex) {
    AdSuperInfo adSuperInfo = AdManager2.getInstance().getAdSuperInfo();
    AdModel cfg = null;
    if (adSuperInfo != null) {
      cfg = adSuperInfo.getDialogNativeModel(retryIndex == 0, "preloadNativeAd预加载");
    }
    // Attempt limit from AdManager2; with 3, attempts run at indices 0, 1 and 2, and an error at
    // index 2 goes to the listener.
    int maxAttempts = AdManager2.getInstance().getNativeMaxAttempts(config);
    if (cfg == null && adSuperInfo == null) {
      AdBuilder.AdSlot slot = config.getSlotFor(config.nativeSlots);
      AdBuilder.AdUnit u = slot != null ? slot.nextNativeUnit() : null;
      if (slot != null) {
        cfg = new AdModel();
        cfg.finalAdType = slot.platform;
        cfg.adId = u.unitId;
        cfg.width = u.width;
        cfg.height = u.height;
      }
    }

    // No config or an empty id: the listener gets an EVENT_FAIL onAdShown with
    // ERROR_CODE_NO_VALID_AD, followed by onAdError with ERROR_CODE_FAIL and a null platform.
    if (cfg == null || TextUtils.isEmpty(cfg.adId)) {
      Log.d(TAG, "无Native配置或Native id为空");
      if (listener != null) {
        listener.onAdShown(
            AdEvent.EVENT_FAIL,
            AdPlatform.NULL,
            "",
            ERROR_CODE_NO_VALID_AD,
            "");
        listener.onAdError(
            ERROR_CODE_FAIL, "", null);
      }
      return;
    }
    // Preloading goes through the provider's loadVideo; a width or height of 0 means use the
    // configured size, so (0, 300) with a config of 640x360 loads 640x300.
    platformManager.getProvider(cfg.finalAdType).loadVideo(cfg.adId,
        adWidth == 0 ? cfg.width : adWidth, AdHeight == 0 ? cfg.height : AdHeight,
        new AdListener() {
          @Override
          public void onAdShown(
              AdEvent event, AdPlatform platform, String adId, int errCode, String errMsg) {
            if (listener != null) {
              listener.onAdShown(event, platform, adId, errCode, errMsg);
            }
          }

          @Override
          public boolean checkAdPermission(String platform, String adId) {
            // Preloads always grant permission, without asking the caller's listener.
            return true;
          }


          @Override
          public void onAdDismissed() {
            if (listener != null) {
              listener.onAdDismissed();
            }
          }

          @Override
          public void onAdClosed(AdPlatform platform, String adId) {
            if (listener != null) {
              listener.onAdClosed(platform, adId);
            }
          }

          @Override
          public void onAdReady(AdPlatform platform, String newTag, int failCount) {
          }

          // Each error either starts the next attempt with the same size and listener or, once the
          // limit is reached, passes the last error on; earlier errors are not reported.
          @Override
          public void onAdError(int errCode, String errMsg, AdPlatform platform) {
            // 检查是否还有更多平台可尝试
            if (retryIndex < maxAttempts - 1) {
              if (errCode == -1010) {
                Log.d(TAG, "预加载Native下一个广告 加载第几次: " + retryIndex + "" + maxAttempts);
              } else {
                Log.e(TAG, "" + retryIndex + "" + maxAttempts);
              }
              // 尝试下一个平台
              preloadNativeWithRetry(adWidth, AdHeight, listener, retryIndex + 1);
            } else {
              if (listener != null) {
                listener.onAdError(errCode, errMsg, platform);
              }
            }
          }

          @Override
          public void onAdResult(Object data) {
          }

          @Override
          public void onAdProgress(int current, int total, AdPlatform platform) {
            if (listener != null) {
              listener.onAdProgress(current, total, platform);
            }
          }
        });
  }

  /**
   * Forwards an arbitrary event object to the platforms; it is ignored before init has created the
   * platform manager.
   */
  public void dispatchEvent(Object event) {
    if (platformManager != null) {
      platformManager.dispatchEvent(event);
    }
  }

  /*****************************以上公共接口*******************************************/
  /*****************************Banner********************************/

  /**
   * 加载横幅广告
   *
   * @param activityRef 上下文
   * @param width 宽度
   * @param height 高度
   * @param bannerLayout ViewGroup 容器
   */
  public void loadBanner(Activity activityRef, int width, int height,
      WeakReference<ViewGroup> bannerLayout, AdListener listener) {
    // Passes a null id and platform, which forces the config-driven branch with retries and an
    // empty source tag.
    loadBannerWithId(activityRef, null, null, width, height, bannerLayout, "",
        listener);
  }

  public void loadBannerWithId(Activity activity, String adId, AdPlatform platform, int width,
      int height, WeakReference<ViewGroup> bannerLayout, String adSourceTag,
      AdListener listener) {
    loadBannerWithRetry(activity, adId, platform, width, height, bannerLayout, adSourceTag,
        listener, 0);
  }

  /**
   * @param retryIndex 当前重试次数（从0开始）
   */
  private void loadBannerWithRetry(Activity activity, String adId, AdPlatform platform, int width,
      int height,
      WeakReference<ViewGroup> bannerLayout, String adSourceTag, AdListener listener,
      int retryIndex) {
    // Without both an explicit id and platform, the ad comes from config with retries; with both,
    // the else branch loads directly with no retry, no persistence and the caller's listener
    // unwrapped.
    if (TextUtils.isEmpty(adId) || platform == null) {
      // 1. 获取广告配置
      AdSuperInfo adSuperInfo = AdManager2.getInstance().getAdSuperInfo();

      // 2. 根据是否首次请求获取配置
      AdModel cfg = null;
      if (adSuperInfo != null) {
        // retryIndex == 0 tells AdSuperInfo whether this is the first request, so later attempts
        // can get a different model.
        cfg = adSuperInfo.getNativeBannerModel(retryIndex == 0);
      }
      int maxAttempts = AdManager2.getInstance().getBannerMaxAttempts(config);

      // Local bannerSlots are consulted only when AdSuperInfo is entirely absent, mirroring the
      // native path.
      if (cfg == null && adSuperInfo == null) {
        AdBuilder.AdSlot slot = config.getSlotFor(config.bannerSlots);
        AdBuilder.AdUnit u = slot != null ? slot.nextBannerUnit() : null;
        if (slot != null) {
          cfg = new AdModel();
          cfg.finalAdType = slot.platform;
          cfg.adId = u.unitId;
          cfg.width = u.width;
          cfg.height = u.height;
        }
      }
      // The failure event carries the config's platform and id when a config exists but its id is
      // empty, and AdPlatform.NULL with "" otherwise.
      if (cfg == null || TextUtils.isEmpty(cfg.adId)) {
        Log.d(TAG, "无Banner配置或Banner id为空");
        if (listener != null) {
          listener.onAdShown(
              AdEvent.EVENT_FAIL, cfg != null ? cfg.finalAdType : AdPlatform.NULL,
              cfg != null ? cfg.adId : "",
              ERROR_CODE_NO_VALID_AD, "");
          listener.onAdError(
              ERROR_CODE_FAIL, "", null);
        }
        return;
      }

      // 4. 生成请求标识并记录本次广告平台
      bannerRequestId = adSourceTag + "-" + System.currentTimeMillis();

      // Persisted before the load starts, so getSavedAdInfo reports the platform last attempted
      // even if that load then fails.
      PermissionUtils.putString(context,
          KEY_LSAT_DA_TYPE_ + AdType.BANNER.getValue(),
          cfg.finalAdType.getValue());

      // 5. 加载广告
      if (listener != null) {
        // onAdReady reports the chosen platform and id, with the attempt index as the third
        // argument.
        listener.onAdReady(cfg.finalAdType, cfg.adId, retryIndex);
      }
      platformManager.getProvider(cfg.finalAdType).loadBanner(activity,
          cfg.adId, width == 0 ? cfg.width : width, height == 0 ? cfg.height : height,
          bannerLayout, adSourceTag, bannerRequestId,
          new AdListener() {
            @Override
            public void onAdShown(
                AdEvent event, AdPlatform platform, String adId, int errCode,
                String errMsg) {
              if (listener != null) {
                listener.onAdShown(event, platform, adId, errCode, errMsg);
              }
            }

            @Override
            public boolean checkAdPermission(String platform, String adId) {
              if (listener != null) {
                // Forwards the permission check with an empty ad id; without a listener permission
                // is denied.
                return listener.checkAdPermission(platform, "");
              }
              return false;
            }

            @Override
            public void onAdDismissed() {
              if (listener != null) {
                listener.onAdDismissed();
              }
            }

            @Override
            public void onAdClosed(AdPlatform platform, String adId) {
              if (listener != null) {
                listener.onAdClosed(platform, adId);
              }
            }

            @Override
            public void onAdReady(AdPlatform platform, String newTag, int failCount) {
            }

            @Override
            public void onAdError(int errCode, String errMsg, AdPlatform failedPlatform) {
              // 检查是否还有更多平台可尝试
              if (retryIndex < maxAttempts - 1) {
                Log.e(TAG, "" + retryIndex + "" + maxAttempts);
                // The original id and platform are passed again, so the retry re-enters the config
                // branch, and retryIndex + 1 makes AdSuperInfo see a non-first request.
                loadBannerWithRetry(
                    activity,
                    adId,
                    platform,
                    width,
                    height,
                    bannerLayout,
                    adSourceTag,
                    listener,
                    retryIndex + 1);
              } else if (listener != null) {
                listener.onAdError(errCode, errMsg, failedPlatform);
              }
            }

            @Override
            public void onAdResult(Object data) {
              if (listener != null) {
                listener.onAdResult(data);
              }
            }

            @Override
            public void onAdProgress(int current, int total, AdPlatform platform) {
              if (listener != null) {
                listener.onAdProgress(current, total, platform);
              }
            }
          });
    } else {
      // Explicit id and platform: a new request id is still created, then the provider loads with
      // the caller's listener directly.
      bannerRequestId = adSourceTag + "-" + System.currentTimeMillis();
      platformManager.getProvider(platform).loadBanner(activity, adId, width, height, bannerLayout,
          adSourceTag, bannerRequestId, listener);
    }
  }


  /*****************************原生********************************/

  private void showNativeWithRetry(WeakReference<Activity> activityRef, String id,
      AdPlatform platform, int width, int height,
      WeakReference<ViewGroup> nativeAdRef, String adTag,
      AdListener listener, int retryIndex) {

    // Same flow as the banner path, but the model comes from getDialogNativeModel and the
    // provider's loadSplash renders the native ad.
    if (TextUtils.isEmpty(id) || platform == null) {
      // 1. 获取广告配置
      AdSuperInfo adSuperInfo = AdManager2.getInstance().getAdSuperInfo();

      // 2. 根据是否首次请求获取配置
      AdModel cfg = null;
      if (adSuperInfo != null) {
        cfg = adSuperInfo.getDialogNativeModel(retryIndex == 0, "showNativeAd");
      }
      int maxAttempts = AdManager2.getInstance().getNativeMaxAttempts(config);

      if (cfg == null && adSuperInfo == null) {
        AdBuilder.AdSlot slot = config.getSlotFor(config.nativeSlots);
        AdBuilder.AdUnit u = slot != null ? slot.nextNativeUnit() : null;
        if (slot != null) {
          cfg = new AdModel();
          cfg.finalAdType = slot.platform;
          cfg.adId = u.unitId;
          cfg.width = u.width;
          cfg.height = u.height;
        }
      }
      if (cfg == null || TextUtils.isEmpty(cfg.adId)) {
        Log.d(TAG, "无Native配置或Native id为空");
        if (listener != null) {
          listener.onAdShown(
              AdEvent.EVENT_FAIL,
              AdPlatform.NULL,
              "",
              ERROR_CODE_NO_VALID_AD,
              "");
          listener.onAdError(
              ERROR_CODE_FAIL, "", null);
        }
        return;
      }

      // 4. 生成请求标识并记录本次广告平台
      nativeRequestId = adTag + "-" + System.currentTimeMillis();

      // Uses the activity from the weak reference as the context for persisting the platform.
      PermissionUtils.putString(activityRef.get(),
          KEY_LSAT_DA_TYPE_ + AdType.NATIVE.getValue(),
          cfg.finalAdType.getValue());

      // 5. 加载广告
      if (listener != null) {
        listener.onAdReady(cfg.finalAdType, cfg.adId, retryIndex);
      }
      // A zero width or height falls back to the configured size; the provider receives an empty
      // tag and the request id just generated.
      platformManager.getProvider(cfg.finalAdType).loadSplash(activityRef, cfg.adId,
          width == 0 ? cfg.width : width, height == 0 ? cfg.height : height, nativeAdRef, "",
          nativeRequestId, new AdListener() {
            @Override
            public void onAdShown(
                AdEvent event, AdPlatform platform, String adId, int errCode,
                String errMsg) {
              if (listener != null) {
                listener.onAdShown(event, platform, adId, errCode, errMsg);
              }
            }

            @Override
            public boolean checkAdPermission(String platform, String adId) {
              // Permission is forwarded only when the provider passes the current nativeRequestId
              // as adId; any other id, or a missing listener, is denied.
              if (nativeRequestId.equals(adId) && listener != null) {
                return listener.checkAdPermission(platform, "");
              }
              return false;
            }

            @Override
            public void onAdDismissed() {
              if (listener != null) {
                listener.onAdDismissed();
              }
            }

            @Override
            public void onAdClosed(AdPlatform platform, String adId) {
              if (listener != null) {
                listener.onAdClosed(platform, adId);
              }
            }

            @Override
            public void onAdReady(AdPlatform platform, String newTag, int failCount) {
            }

            @Override
            public void onAdError(int errCode, String errMsg, AdPlatform failedPlatform) {
              // 检查是否还有更多平台可尝试
              if (retryIndex < maxAttempts - 1) {
                Log.e(TAG, "" + retryIndex + "" + maxAttempts);
                // The retry keeps the caller's id and platform, null or empty on this branch, so
                // the next attempt asks the config again with a higher index.
                showNativeWithRetry(
                    activityRef,
                    id,
                    platform,
                    width,
                    height,
                    nativeAdRef,
                    adTag,
                    listener,
                    retryIndex + 1);
              } else {
                if (listener != null) {
                  listener.onAdError(errCode, errMsg, failedPlatform);
                }
              }
            }

            @Override
            public void onAdResult(Object data) {
              if (listener != null) {
                listener.onAdResult(data);
              }
            }

            @Override
            public void onAdProgress(int current, int total, AdPlatform platform) {
              if (listener != null) {
                listener.onAdProgress(current, total, platform);
              }
            }
          });
    } else {
      // Explicit id and platform skip config, retry and persistence, and pass the caller's
      // listener straight to the provider.
      nativeRequestId = adTag + "-" + System.currentTimeMillis();
      platformManager.getProvider(platform).loadSplash(activityRef, id, width, height, nativeAdRef, "",
          nativeRequestId, listener);
    }
  }

  public void showNative(WeakReference<Activity> activityRef,
      int width, int height,
      WeakReference<ViewGroup> nativeAdRef, AdListener listener) {
    // Null id and platform route into the config-driven retry path with an empty source tag.
    showNativeWithId(activityRef, null, null, width, height, nativeAdRef, "",
        listener);
  }

  /**
   * 加载原生广告
   */
  public void showNativeWithId(WeakReference<Activity> activityRef, String adId,
      AdPlatform platform, int width, int height,
      WeakReference<ViewGroup> nativeAdRef, String adSourceTag,
      AdListener listener) {
    showNativeWithRetry(
        activityRef,
        adId,
        platform,
        width,
        height,
        nativeAdRef,
        adSourceTag,
        listener,
        0);
  }

  /*****************************开屏********************************/

  /**
   * 开屏广告展示
   */
  public void showSplash(WeakReference<Activity> activityRef, ViewGroup splashContainer,
      AdLoadListener listener) {
    // Starts the splash chain at attempt 0; each later attempt re-reads configuration with the
    // first-request flag false.
    showSplashWithRetry(activityRef, splashContainer, listener, 0);
  }

  /**
   * @param retryIndex 当前重试次数（从0开始）
   */
  private void showSplashWithRetry(WeakReference<Activity> activityRef, ViewGroup splashContainer,
      AdLoadListener listener, int retryIndex) {
    // 1. 获取广告配置
    AdSuperInfo adSuperInfo = AdManager2.getInstance().getAdSuperInfo();

    // 2. 根据是否首次请求获取配置
    AdModel cfg = null;
    if (adSuperInfo != null) {
      // retryIndex == 0 marks the first request to AdSuperInfo; local splashSlots are used only
      // when AdSuperInfo is null.
      cfg = adSuperInfo.getSplashModel(retryIndex == 0);
    }
    int maxAttempts = AdManager2.getInstance().getSplashMaxAttempts(config);

    if (cfg == null && adSuperInfo == null) {
      AdBuilder.AdSlot slot = config.getSlotFor(config.splashSlots);
      String u = slot != null ? slot.getSplashId() : null;
      // Local splash slots supply only an id from getSplashId, so the model's size fields are not
      // set here.
      if (slot != null) {
        cfg = new AdModel();
        cfg.finalAdType = slot.platform;
        cfg.adId = u;
      }
    }
    // Unlike the other paths, a missing splash config produces only onError, with no failure
    // event.
    if (cfg == null || TextUtils.isEmpty(cfg.adId)) {
      Log.d(TAG, "");

      if (listener != null) {
        listener.onError(ERROR_CODE_FAIL,
            "");
      }
      return;
    }

    // Read once and captured by the inner listener; if the activity is already collected it is
    // null, and the UI-thread callbacks below are dropped.
    Activity activity = activityRef.get();
    // 获取指定广告平台
    AdProvider provider = platformManager.getProvider(cfg.finalAdType);

    // 3. 记录本次广告平台
    PermissionUtils.putString(activity,
        KEY_LSAT_DA_TYPE_ + AdType.SPLASH.getValue(),
        cfg.finalAdType.getValue());
    // 检查闪屏权限
    boolean splashPm = provider.isReady(activity);
    Log.d(TAG, "" + cfg.finalAdType.getValue() + " 的闪屏权限：" + splashPm);
    // isReady gates the splash before any display request is made.
    if (!splashPm) {
      // A provider that is not ready is skipped to the next attempt only on the first attempt and
      // only when more than one attempt is allowed; with a limit of 3 and an unready provider at
      // index 1, the splash is abandoned at once.
      if (retryIndex < 1 && maxAttempts > 1) {
        Log.d(TAG,
            cfg.finalAdType.getValue() + " 闪屏页权限不足, 切换另一种");
        if (listener != null) {
          listener.onAdClicked(AdEvent.EVENT_FAIL,
              cfg.finalAdType, cfg.adId,
              ERROR_CODE_NO_VALID_AD, "");
        }
        // The EVENT_FAIL report above comes before the retry, so the caller sees one failure event
        // for each skipped platform.
        showSplashWithRetry(activityRef, splashContainer, listener, retryIndex + 1);
        return;
      }
      // 权限不足，跳过闪屏页
      if (listener != null) {
        // Ends the chain with ERROR_CODE_NO_PERMISSION so the caller can continue startup without
        // a splash.
        listener.onError(ERROR_CODE_NO_PERMISSION,
            "闪屏页权限不足, 跳过闪屏页");
        Log.d(TAG,
            cfg.finalAdType.getValue() + " 广告加载超时, 为了不影响正常启动, 跳过闪屏页");
      }
      return;
    }
    if (listener != null) {
      // The attempt index is passed as the third argument to onAdLoaded.
      listener.onAdLoaded(cfg.finalAdType, cfg.adId, retryIndex);
    }
    // Effectively final copy so the anonymous listener can capture the chosen platform and id.
    AdModel finalCfg = cfg;
    // The splash is shown through the provider's showNative with the captured id and container.
    provider.showNative(activityRef, finalCfg.adId, splashContainer,
        new AdLoadListener() {
          @Override
          public void onAdClicked(
              AdEvent event, AdPlatform platform, String adId, int errCode,
              String errMsg) {
            // Provider events reach the caller only while the caller reports skippable, and
            // LOAD_FAIL is never forwarded here because errors arrive through onError.
            if (isSkippable() && !event.equals(AdEvent.LOAD_FAIL)) {
              if (listener != null) {
                listener.onAdClicked(event, platform, adId, errCode, errMsg);
              }
            }
          }

          @Override
          public void onAdClosed(AdPlatform platform, String adId) {
            if (listener != null) {
              listener.onAdClosed(platform, adId);
            }
          }

          @Override
          public void onAdLoaded(AdPlatform platform, String newTag, int failCount) {
          }

          @Override
          public boolean isSkippable() {
            return listener != null && listener.isSkippable();
          }

          // Reports EVENT_SUCCESS with the chosen platform and id on the provider's thread, then
          // posts onSuccess to the UI thread.
          @Override
          public void onSuccess() {
            if (listener != null) {
              listener.onAdClicked(
                  AdEvent.EVENT_SUCCESS,
                  finalCfg.finalAdType, finalCfg.adId, 0, null);
            }
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                if (listener != null) {
                  listener.onSuccess();
                }
              }
            });
          }

          // Each provider error is reported as an EVENT_FAIL event; the next attempt starts if the
          // limit allows, otherwise the final onError is posted to the UI thread.
          @Override
          public void onError(int code, String message) {
            if (listener != null) {
              listener.onAdClicked(AdEvent.EVENT_FAIL,
                  finalCfg.finalAdType, finalCfg.adId, code, message);
            }
            // 检查是否还有更多平台可尝试
            if (retryIndex < maxAttempts - 1) {
              Log.e(TAG, "" + retryIndex + "" + maxAttempts);
              showSplashWithRetry(activityRef, splashContainer, listener, retryIndex + 1);
            } else {
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  if (listener != null) {
                    listener.onError(code, message);
                  }
                }
              });
            }
          }

          // Runs through the captured activity's runOnUiThread; a null activity means the callback
          // is dropped.
          private void runOnMainThread(Runnable runnable) {
            if (activity != null) {
              activity.runOnUiThread(runnable);
            }
          }
        });
  }

  /*******************************************视频*********************************************/
  public void showVideo(WeakReference<Activity> activityRef, AdInteractionListener listener) {
    // Shows a video with an empty tag and no ad id rotation.
    showVideoWithTag(activityRef, "", listener);
  }

  /**
   * 激励视频广告展示
   */
  public void showVideoWithTag(WeakReference<Activity> activityRef, String tag,
      AdInteractionListener listener) {
    // A null listener means nothing is loaded at all.
    if (listener != null) {
      showVideoWithOptions(activityRef, tag, false, listener);
    }
  }

  /*****************************更换视频id**************************/

  /**
   * @param retryIndex 当前重试次数（从0开始）
   */
  private void showVideoWithRetry(int retryIndex, String tag, boolean customAdId,
      WeakReference<Activity> activityRef, AdInteractionListener listener) {

    // 1. 获取广告配置
    AdSuperInfo adSuperInfo = AdManager2.getInstance().getAdSuperInfo();

    // 2. 根据是否首次请求获取配置
    AdModel cfg = null;
    // The first-request flag comes from retryIndex == 0, as in the other paths.
    if (adSuperInfo != null) {
      cfg = adSuperInfo.getVideoModel(retryIndex == 0);
    }
    // Attempt limit from AdManager2; it also decides whether the local video slots may rotate.
    int maxAttempts = AdManager2.getInstance().getVideoMaxAttempts(config);

    // 3. 降级到本地配置
    if (cfg == null && adSuperInfo == null) {
      // 需要更换广告id时切换视频广告位
      if (retryIndex == 0 && maxAttempts > 1 && customAdId) {
        // Rotation happens only in the local fallback, only on the first attempt, and only when
        // more than one attempt is allowed and customAdId is set; it changes the shared config, so
        // later calls start from the rotated slot.
        config.videoSlots.rotate();
      }
      String u = null;
      AdBuilder.AdSlot slot =
          config.getSlotFor(config.videoSlots);
      if (slot != null) {
        u = slot.getVideoId();
      }
      if (slot != null) {
        cfg = new AdModel();
        cfg.finalAdType = slot.platform;
        cfg.adId = u;
      }
    }

    // Failure reports EVENT_FAIL with ERROR_CODE_NO_VALID_AD, then onAdError with ERROR_CODE_FAIL.
    if (cfg == null || TextUtils.isEmpty(cfg.adId)) {
      Log.d(TAG, "");
      if (listener != null) {
        listener.onAdClicked(AdEvent.EVENT_FAIL,
            AdPlatform.NULL, "",
            ERROR_CODE_NO_VALID_AD, "");
        listener.onAdError(ERROR_CODE_FAIL, "");
      }
      return;
    }

    // 4. 记录本次广告平台
    PermissionUtils.putString(context,
        KEY_LSAT_DA_TYPE_ + AdType.VIDEO.getValue(),
        cfg.finalAdType.getValue());

    // 5. 加载广告
    if (listener != null) {
      // The chosen platform is persisted under the VIDEO key just before this, using the context
      // stored by init.
      listener.onAdLoaded(cfg.finalAdType, cfg.adId, retryIndex);
    }
    AdModel finalCfg = cfg;
    // The video is shown through the provider's showInterstitial with the chosen id and the
    // caller's tag.
    platformManager.getProvider(cfg.finalAdType).showInterstitial(activityRef, cfg.adId, tag,
        new AdInteractionListener() {
          @Override
          public void onAdClicked(
              AdEvent event, AdPlatform platform, String adId, int errCode,
              String errMsg) {
            // The listener is non-null on every path into this method, since both public entry
            // points check it. A LOAD_SUCCESS first becomes EVENT_SUCCESS with the chosen platform
            // and id, and is then forwarded raw too if skippable, so the caller can get two events
            // for one load.
            if (event.equals(AdEvent.LOAD_SUCCESS)) {
              listener.onAdClicked(AdEvent.EVENT_SUCCESS,
                  finalCfg.finalAdType, finalCfg.adId,
                  0, null);
            }
            if (isSkippable() && !event.equals(AdEvent.LOAD_FAIL)) {
              listener.onAdClicked(event, platform, adId, errCode, errMsg);
            }
          }

          @Override
          public void onAdClosed(AdPlatform platform, String adId) {
            if (listener != null) {
              listener.onAdClosed(platform, adId);
            }
          }

          @Override
          public void onAdLoaded(AdPlatform platform, String newTag, int failCount) {
          }

          @Override
          public boolean isSkippable() {
            return listener != null && listener.isSkippable();
          }

          @Override
          public void onAdFinished(boolean isEnd) {
            // Logs whether playback ended and whether the caller still accepts callbacks.
            Log.d(TAG, "显示视频广告成功: isVideoEnd? " + isEnd + ", canShowVideo? " + isSkippable());
            if (listener != null) {
              // A success event is reported for every finish, but onAdFinished reaches the caller
              // only while it reports skippable.
              listener.onAdClicked(AdEvent.EVENT_SUCCESS, finalCfg.finalAdType, finalCfg.adId, 0, null);
            }
            if (isSkippable()) {
              listener.onAdFinished(isEnd);
            }
          }

          @Override
          public void onAdError(int errCode, String errMsg) {
            Log.e(TAG, "" + retryIndex + "" + maxAttempts + ", canShowVideo()?" + isSkippable());
            if (listener != null) {
              listener.onAdClicked(AdEvent.EVENT_FAIL,
                  finalCfg.finalAdType, finalCfg.adId, errCode, errMsg);
            }

            // When the caller no longer reports skippable, the failure event above is the only
            // report: no retry and no final onAdError.
            if (!isSkippable()) {
              return;
            }

            // 检查是否还有更多平台可尝试
            if (retryIndex < maxAttempts - 1 && maxAttempts > 1) { // 当前可用平台大于1个
              // Retries through the singleton with the same tag, customAdId flag and listener;
              // rotation is not repeated because retryIndex is no longer 0.
              AdManager.getInstance()
                  .showVideoWithRetry(retryIndex + 1, tag, customAdId, activityRef,
                      listener);
            } else { // 尝试完所有可用平台
              // The last error is passed on only after all attempts are used.
              listener.onAdError(errCode, errMsg);
            }
          }
        });
  }

  /**
   * 激励视频广告展示
   *
   * @param tag 备注
   * @param customAdId true：更换广告id false：使用默认广告id
   */
  public void showVideoWithOptions(WeakReference<Activity> activityRef, String tag,
      boolean customAdId,
      AdInteractionListener listener) {
    if (listener != null) {
      // Entry point for every video request; attempts begin at index 0 and only when a listener is
      // given.
      showVideoWithRetry(0, tag, customAdId, activityRef, listener);
    }
  }
}
