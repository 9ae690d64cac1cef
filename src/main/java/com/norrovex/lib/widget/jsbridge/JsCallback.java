package com.norrovex.lib.widget.jsbridge;

/**
 * 把结果交回给发起方（网页的回调或 Java 侧等待的回调）
 */
public interface JsCallback {
    /**
     * data can be empty. DefaultMessageHandler replies with "".
     */
    void onCallback(String data);
}
