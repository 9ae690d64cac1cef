/*
 * Contract for one ad network: init takes the built AdConfig, and the load and show methods report
 * back through AdListener, AdInteractionListener or AdLoadListener. Activities and containers
 * arrive as WeakReference, so the provider's hold on them does not stop them from being
 * garbage-collected.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public interface AdProvider {

  void init(Context context, AdBuilder.AdConfig config);

  boolean isReady(Activity activity);

  void loadBanner(Activity activity, String pid, int width, int height, WeakReference<ViewGroup> adLayout, String adBenefit, String noticeUrl, AdListener listener);

  void loadVideo(String adBenefit, int type, int randomAdShowRate, AdListener listener);

  void loadSplash(WeakReference<Activity> activity, String pid, int time, int randomAdShowRate, final WeakReference<ViewGroup> adLayout, String adBenefit, final String noticeUrl, final AdListener listener);

  void showInterstitial(WeakReference<Activity> activity, String adBenefit, String noticeUrl, AdInteractionListener listener);

  void showNative(WeakReference<Activity> activity, String adBenefit, ViewGroup viewGroup, AdLoadListener listener);

  void onEvent(Object objectEvent);

  void release();
}
