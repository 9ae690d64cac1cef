/*
 * Holds the bridge's URL format and page script, and parses the URLs the page produces. In the
 * script, callHandler or send queues a message, stores any callback under a fresh cb_ id and
 * points a hidden iframe at the queue URL. _fetchQueue then returns the queued JSON, URL-encoded,
 * inside a return URL and empties the queue. _handleMessageFromNative either runs the stored
 * callback for a responseId or calls the named handler with a reply function that posts a response
 * back.
 */
package com.norrovex.lib.widget.jsbridge;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 桥的约定：网页把 yy:// 链接交给 WebViewClient，
 * "yy://__QUEUE_MESSAGE__/" 表示有消息待取，"yy://return/{函数}/{数据}" 是网页对 Java 调用的返回
 */
public final class BridgeUtils {

    /**
     * Every URL the page sends to Java starts with this scheme.
     */
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    /**
     * Prefix of the javascript: URLs that call into the page script; parseFunctionName strips it.
     */
    private static final String JS_BRIDGE_PREFIX = "javascript:WebViewJavascriptBridge.";

    /** 网页侧脚本：WebViewJavascriptBridge.registerHandler / callHandler，消息经 iframe 的 yy:// 链接交给 Java */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var queue=[],handlers={},callbacks={},uid=1,frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);"
            + "function post(m,cb){if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}"
            + "queue.push(m);frame.src='" + YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + YY_RETURN_DATA + "_fetchQueue/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var f=callbacks[m.responseId];if(f){f(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var reply=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h)h(m.data,reply);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /**
     * Static helpers only, so no instances are created.
     */
    private BridgeUtils() {
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue" */
    public static String parseFunctionName(String jsUrl) {
        // replace drops the prefix wherever it occurs, and the greedy regex removes everything
        // from the first ( through the last );.
        return jsUrl.replace(JS_BRIDGE_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    /** "yy://return/_fetchQueue/[...]" -> "_fetchQueue" */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.replace(YY_RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[...]" -> "[...]"（数据里的 / 原样保留）；没有数据时为 null */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.replace(YY_RETURN_DATA, "");
        int slash = rest.indexOf('/');
        // The data stays URL-encoded as the script sent it. A trailing slash with nothing after it
        // gives an empty string, not null.
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /** 注入网页的脚本：assets 中名为 scriptName 的文件，没有时用内置脚本 */
    public static String bridgeScript(Context context, String scriptName) {
        // A null name skips the assets and uses the built-in script.
        if (scriptName != null) {
            try (InputStream in = context.getAssets().open(scriptName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The asset bytes are decoded as UTF-8.
                return out.toString("UTF-8");
            } catch (IOException ignored) {
                // 没有该文件：用内置脚本
            }
        }
        // Reached for a null name, or when the asset cannot be opened or read.
        return BRIDGE_JS;
    }
}
