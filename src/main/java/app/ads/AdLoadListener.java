/*
 * Callbacks for AdProvider.showNative, reporting per-platform load, click and close, overall
 * success or error, and whether skipping is allowed.
 */
package app.ads;

import app.lib.ads.model.AdEvent;

public interface AdLoadListener {

  void onAdLoaded(AdPlatform platform, String adType, int index);

  void onAdClicked(AdEvent event, AdPlatform platform, String adType, int index, String msg);

  void onAdClosed(AdPlatform platform, String adType);

  void onSuccess();

  void onError(int code, String msg);

  boolean isSkippable();

}
