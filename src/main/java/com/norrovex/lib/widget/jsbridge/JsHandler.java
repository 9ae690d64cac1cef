package com.norrovex.lib.widget.jsbridge;

/**
 * 按 handlerName 注册的 Java 业务接口，网页调用时执行，结果经 function 回给网页
 */
public interface JsHandler {
    /**
     * function can be null. DefaultMessageHandler then sends no reply.
     */
    void handle(String data, JsCallback function);
}
