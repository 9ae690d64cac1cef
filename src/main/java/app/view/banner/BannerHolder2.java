/*
 * Mutable holder for one banner or native request, bundling the express ad view, its listener, the
 * caller's callback, the container and the activity.
 */
package app.view.banner;

import android.app.Activity;
import android.view.ViewGroup;

import app.ads.AdListener;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 一次横幅/原生展示请求持有的对象；它也是交给调用方的句柄，回收时逐项释放。
 */
public class BannerHolder2 {
  public NativeExpressADView adView;
  public NativeExpressAD.NativeExpressADListener expressListener;
  public AdListener callback;
  public ViewGroup container;
  public Activity activity;
}
