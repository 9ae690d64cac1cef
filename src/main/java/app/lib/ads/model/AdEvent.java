/*
 * Declares the four ad outcomes: both load results first, then both display results.
 */
package app.lib.ads.model;

/**
 * 广告事件：加载（LOAD_*）与展示（EVENT_*）的成败，随监听回调上报。
 */
public enum AdEvent {
  LOAD_SUCCESS,
  LOAD_FAIL,
  EVENT_SUCCESS,
  EVENT_FAIL
}
