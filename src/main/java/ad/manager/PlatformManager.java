/*
 * Maps each configured ad platform to the AdProvider that serves its requests. init walks the
 * supported type strings in order, creates a GdtAdapter for GDT, initialises it with the shared
 * config and stores it; any other type is logged and skipped. getProvider never returns null: an
 * unmapped platform gets a fresh MissingProvider that fails every request through its listener, so
 * the caller's rotation can move on. dispatchEvent and release fan out to the stored providers in
 * insertion order.
 */
package ad.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import app.ads.AdBuilder;
import app.ads.AdInteractionListener;
import app.ads.AdListener;
import app.ads.AdLoadListener;
import app.ads.AdPlatform;
import app.ads.AdProvider;

import com.norrovex.adcommon.gdt.GdtAdapter;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description 每个已接入的广告平台一个 AdProvider；未接入的平台以失败回应，轮转换下一个
 */
public class PlatformManager {

  private static final String TAG = "STARRY-AD-MANAGER";
  private static final int ERROR_CODE_NO_PROVIDER = -1010;

  /**
   * Insertion order is kept, so events and release reach providers in configuration order; a
   * repeated type replaces the earlier provider but keeps its original position.
   */
  private final Map<AdPlatform, AdProvider> providers = new LinkedHashMap<>();

  public void init(Context context, String[] supportedAdTypes, AdBuilder.AdConfig config) {
    for (String type : supportedAdTypes) {
      AdPlatform platform = AdPlatform.fromValue(type);
      // Only GDT has an adapter; every other platform leaves provider null.
      AdProvider provider = platform == AdPlatform.GDT ? new GdtAdapter() : null;
      if (provider == null) {
        Log.e(TAG, "未接入的广告平台: " + type);
        continue;
      }
      // The provider is initialised before it is stored, so getProvider only hands out initialised
      // adapters.
      provider.init(context, config);
      providers.put(platform, provider);
    }
  }

  public AdProvider getProvider(AdPlatform platform) {
    AdProvider provider = providers.get(platform);
    // A new MissingProvider is built on each call; it holds only its message, so it needs no
    // release.
    return provider != null ? provider : new MissingProvider(platform);
  }

  public void dispatchEvent(Object event) {
    for (AdProvider provider : providers.values()) {
      provider.onEvent(event);
    }
  }

  public void release() {
    for (AdProvider provider : providers.values()) {
      provider.release();
    }
  }

  /**
   * 配置里有、本应用未接入的平台：每次请求都回失败
   */
  private static class MissingProvider implements AdProvider {
    private final String msg;

    /**
     * A null platform still produces a message, which then ends in null.
     */
    MissingProvider(AdPlatform platform) {
      this.msg = "未接入的广告平台: " + (platform != null ? platform.getValue() : null);
    }

    @Override
    public void init(Context context, AdBuilder.AdConfig config) {
    }

    @Override
    public boolean isReady(Activity activity) {
      // Reports not ready, so nothing is shown from this platform.
      return false;
    }

    @Override
    public void loadBanner(Activity activity, String pid, int width, int height, WeakReference<ViewGroup> adLayout, String adBenefit, String noticeUrl, AdListener listener) {
      // Fails synchronously with code -1010 and no extra data, so the listener runs before
      // loadBanner returns; the other load and show methods behave the same way.
      listener.onAdError(ERROR_CODE_NO_PROVIDER, msg, null);
    }

    @Override
    public void loadVideo(String adBenefit, int type, int randomAdShowRate, AdListener listener) {
      listener.onAdError(ERROR_CODE_NO_PROVIDER, msg, null);
    }

    @Override
    public void loadSplash(WeakReference<Activity> activity, String pid, int time, int randomAdShowRate, WeakReference<ViewGroup> adLayout, String adBenefit, String noticeUrl, AdListener listener) {
      listener.onAdError(ERROR_CODE_NO_PROVIDER, msg, null);
    }

    @Override
    public void showInterstitial(WeakReference<Activity> activity, String adBenefit, String noticeUrl, AdInteractionListener listener) {
      listener.onAdError(ERROR_CODE_NO_PROVIDER, msg);
    }

    @Override
    public void showNative(WeakReference<Activity> activity, String adBenefit, ViewGroup viewGroup, AdLoadListener listener) {
      listener.onError(ERROR_CODE_NO_PROVIDER, msg);
    }

    @Override
    public void onEvent(Object objectEvent) {
    }

    @Override
    public void release() {
    }
  }
}
