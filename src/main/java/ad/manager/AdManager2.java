/*
 * Holds the server-sent layered ad configuration in a lazily created singleton and turns it into
 * attempt counts per ad type. Server configuration that arrives before AdManager has a local
 * config is parked in pendingInfo. init must be called once that config exists, so the parked info
 * is prepared against it and becomes current. Each get*MaxAttempts method passes the matching
 * server model list and local slot rotation to maxAttempts, which uses the server list whenever
 * any server config has been applied.
 */
package ad.manager;

import android.util.Log;

import app.ads.AdBuilder;

import com.norrovex.starryadbase.superModel.AdModel;
import com.norrovex.starryadbase.superModel.AdSuperInfo;

import java.util.List;

/**
 * @Description 服务端广告配置（分层配置 AdSuperInfo）与每种广告的最大尝试次数
 */
public class AdManager2 {

  private static final String TAG = "STARRY-AD-MANAGER";

  /**
   * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
   */
  private static volatile AdManager2 instance;
  private AdSuperInfo adSuperInfo;
  // AdManager 初始化前到达的服务端配置，init 时再应用
  private AdSuperInfo pendingInfo;

  private AdManager2() {
  }

  public static AdManager2 getInstance() {
    if (instance == null) {
      synchronized (AdManager2.class) {
        if (instance == null) {
          instance = new AdManager2();
        }
      }
    }
    return instance;
  }

  public static AdManager2 getSuperManager() {
    return getInstance();
  }

  /**
   * AdManager.init 在本地配置建好后调用
   */
  public void init() {
    // Does nothing when no server config arrived early; otherwise it retries the parked info now
    // that the local config exists.
    if (pendingInfo != null) {
      initAdInfo(pendingInfo);
    }
  }

  /**
   * 服务端下发的广告配置：解析平台并补齐宽高后替换当前配置
   */
  public void initAdInfo(AdSuperInfo info) {
    AdBuilder.AdConfig config = AdManager.getInstance().getConfig();
    // Without a local config the info cannot be prepared, so it is kept for init; a later call
    // replaces an earlier parked one.
    if (config == null) {
      Log.d(TAG, "AdManager 未初始化, 服务端配置待初始化后应用");
      pendingInfo = info;
      return;
    }
    // Prepared before it is published, so getAdSuperInfo never returns unprepared info; clearing
    // pendingInfo stops init from applying it a second time.
    info.initData(config);
    adSuperInfo = info;
    pendingInfo = null;
  }

  public AdSuperInfo getAdSuperInfo() {
    return adSuperInfo;
  }

  public int getBannerMaxAttempts(AdBuilder.AdConfig config) {
    // config must not be null, since its slots are read before maxAttempts runs.
    return maxAttempts(config, adSuperInfo != null ? adSuperInfo.nativeBanners : null, config.bannerSlots);
  }

  public int getNativeMaxAttempts(AdBuilder.AdConfig config) {
    return maxAttempts(config, adSuperInfo != null ? adSuperInfo.dialogNative : null, config.nativeSlots);
  }

  public int getSplashMaxAttempts(AdBuilder.AdConfig config) {
    return maxAttempts(config, adSuperInfo != null ? adSuperInfo.splash : null, config.splashSlots);
  }

  public int getVideoMaxAttempts(AdBuilder.AdConfig config) {
    return maxAttempts(config, adSuperInfo != null ? adSuperInfo.videos : null, config.videoSlots);
  }

  /**
   * 关闭自动切换时只尝试一次；否则服务端配置按条目数、本地配置按轮转的平台数各试一次
   */
  private int maxAttempts(AdBuilder.AdConfig config, List<AdModel> models,
      AdBuilder.PlatformRotation rotation) {
    // With auto switching off, the slot lists are ignored.
    if (!config.autoSwitch) {
      return 1;
    }
    // Once server config is applied, its list size wins even when that list is null or empty. For
    // example, three server banner entries give 3 attempts, while with no server config a rotation
    // of two platforms gives 2.
    int count = adSuperInfo != null ? (models != null ? models.size() : 0)
        : (rotation != null ? rotation.platformCount() : 0);
    // An empty list or a missing rotation still yields one attempt.
    return Math.max(count, 1);
  }
}
