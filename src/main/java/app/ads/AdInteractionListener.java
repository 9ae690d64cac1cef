/*
 * Callbacks for AdProvider.showInterstitial, reporting load, click, close, finish and error
 * events; isSkippable is a query the provider can call.
 */
package app.ads;

import app.lib.ads.model.AdEvent;

public interface AdInteractionListener {
  void onAdLoaded(AdPlatform platform, String adType, int index);

  void onAdClicked(AdEvent event, AdPlatform platform, String adType, int index, String msg);

  void onAdClosed(AdPlatform platform, String adType);

  void onAdFinished(boolean isNeed);

  void onAdError(int code, String msg);
  boolean isSkippable();
}
