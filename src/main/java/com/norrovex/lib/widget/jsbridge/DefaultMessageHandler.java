/*
 * Ignores data and answers with an empty string, but only when a callback is given.
 */
package com.norrovex.lib.widget.jsbridge;

/**
 * 没有 handlerName 的消息的默认处理：不做事，只回一个空应答
 */
public class DefaultMessageHandler implements JsHandler {
    @Override
    public void handle(String data, JsCallback function) {
        if (function != null) {
            function.onCallback("");
        }
    }
}
