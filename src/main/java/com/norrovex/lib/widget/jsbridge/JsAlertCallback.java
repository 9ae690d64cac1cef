/*
 * Handle the host calls to dismiss the page's alert.
 */
package com.norrovex.lib.widget.jsbridge;

/**
 * 结束网页的 alert
 */
public interface JsAlertCallback {
    void cancel();
}
