package com.norrovex.lib.widget.jsbridge;

import android.view.View;

import java.util.Map;

/**
 * 网页容器与 JS 桥：注册 Java 接口、向网页发消息、加载页面
 */
public interface JsBridge {

    View getWebView();

    /** 网页以 handlerName 调用时执行 handler */
    void register(String handlerName, JsHandler handler);

    /** 调用网页注册的 handlerName，网页的应答经 callBack 返回 */
    void send(String data, String handlerName, JsCallback callBack);

    void loadUrl(String url, Map<String, String> headers);

    /**
     * Takes a raw Map, unlike loadUrl.
     */
    void loadUrlWithHeaders(String url, Map headers);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * Hosts forward their own pause, resume and destroy callbacks here.
     */
    void onPause();

    void onResume();

    void onDestroy();
}
