/*
 * Callbacks passed to AdProvider's loadBanner, loadVideo and loadSplash, reporting ready, shown,
 * progress, close, dismiss, result and error events; checkAdPermission is the only one that
 * returns a value to the caller.
 */
package app.ads;

import app.lib.ads.model.AdEvent;

public interface AdListener {



  boolean checkAdPermission(String adType, String requester);

  void onAdReady(AdPlatform platform, String adType, int index);

  void onAdShown(AdEvent event, AdPlatform platform, String adType, int index, String errDesc);

  void onAdClosed(AdPlatform platform, String adType);

  void onAdDismissed();

  void onAdProgress(int duration, int current, AdPlatform channel);

  void onAdResult(Object extra);

  void onAdError(int code, String msg, AdPlatform currentChannel);

}
