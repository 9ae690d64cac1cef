/*
 * Routes bridge links from the page to BridgeWebView and sets up the bridge after each load. Link
 * handling splits by prefix: returned data goes to handleResponse, and any other bridge link
 * triggers flushMessageQueue. onPageFinished injects the bridge script, then dispatches the
 * messages queued before start.
 */
package com.soldalin.android.ui.web;

import android.text.TextUtils;

import com.norrovex.lib.widget.jsbridge.BridgeMessage;
import com.norrovex.lib.widget.jsbridge.BridgeUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 接住网页发来的 yy:// 链接交给 BridgeWebView；页面加载完注入桥接脚本并发出启动前排队的消息
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;
    private final String bridgeScript;

    public BridgeWebViewClient(BridgeWebView webView, String bridgeScript) {
        this.webView = webView;
        this.bridgeScript = bridgeScript;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load ordinary links itself.
        if (TextUtils.isEmpty(url) || !url.startsWith(BridgeUtils.YY_OVERRIDE_SCHEMA)) {
            return false;
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // If decoding fails, the link is used as it arrived.
            e.printStackTrace();
        }
        if (url.startsWith(BridgeUtils.YY_RETURN_DATA)) {
            webView.handleResponse(url);
        } else {
            webView.flushMessageQueue();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:" + BridgeUtils.bridgeScript(view.getContext(), bridgeScript));
        List<BridgeMessage> startup = webView.getStartupMessage();
        if (startup != null) {
            for (BridgeMessage m : startup) {
                webView.dispatchMessage(m);
            }
            // Clearing the list makes later page loads skip these messages, so each goes out only
            // once.
            webView.setStartupMessage(null);
        }
    }
}
