/*
 * Hosts web pages in a WebView and runs a message bridge between Java and the page's script. Java
 * calls go through send, which stores any callback under a generated id and queues the message.
 * Queued messages wait in the startup list until that list is set to null; after that, each
 * message becomes a javascript: URL loaded on the main thread. flushMessageQueue pulls the page's
 * queue, passes replies to the stored callbacks and requests to registered handlers, and the
 * handlers' answers travel back through the same queue. An optional event listener receives page,
 * progress, title, alert and file-chooser events.
 */
package com.soldalin.android.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norrovex.lib.widget.jsbridge.BridgeEventListener;
import com.norrovex.lib.widget.jsbridge.BridgeMessage;
import com.norrovex.lib.widget.jsbridge.BridgeUtils;
import com.norrovex.lib.widget.jsbridge.DefaultMessageHandler;
import com.norrovex.lib.widget.jsbridge.JsAlertCallback;
import com.norrovex.lib.widget.jsbridge.JsBridge;
import com.norrovex.lib.widget.jsbridge.JsCallback;
import com.norrovex.lib.widget.jsbridge.JsHandler;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示网页视图，并处理网页数据交互
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements JsBridge {

    /**
     * Null when the view is built from XML; then init installs no chrome client and the web client
     * gets no bridge script.
     */
    private BridgeEventListener eventListener; //交互层的控制接口

    /**
     * Keyed by callback id; doSend and loadWithCallback add entries, and an entry is removed once
     * its reply is handled by flushMessageQueue or handleResponse.
     */
    Map<String, JsCallback> responseCallbacks = new HashMap();//等待网页返回结果的回调
    /**
     * Looked up by the handler name a page request carries; a name with no entry gets no handler
     * and no reply.
     */
    Map<String, JsHandler> messageHandlers = new HashMap(); //Java提供的业务接口
    /**
     * Handles page requests that carry no handler name; setDefaultHandler replaces it.
     */
    JsHandler defaultHandler = new DefaultMessageHandler();//默认处理类

    /**
     * While this is non-null, outgoing messages are appended here instead of being sent;
     * setStartupMessage(null) switches queueMessage to direct dispatch.
     */
    private List<BridgeMessage>  startupMessages = new ArrayList<>();//消息队列

    /**
     * Pre-incremented in doSend, so the first callback id uses 1.
     */
    private long uniqueId = 0;


    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * eventListener must be assigned before init, since init uses it to decide whether to attach
     * the chrome client and which web client to build.
     */
    public BridgeWebView(Context context, BridgeEventListener eventListener) {
        super(context);
        this.eventListener = eventListener;
        init();
    }

    @Override
    public View getWebView(){
        return this;
    }

    @Override
    public void register(String handlerName, JsHandler handler) {
        // A null handler is ignored; a second handler under the same name replaces the first.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }


    @Override
    public void loadUrlWithHeaders(String url, Map map) {
        // Without headers the plain loadUrl overload is used.
        if (map == null) {
            loadUrl(url);
        } else {
            loadUrl(url, map);
        }
    }

    @Override
    public void send(String data, String handlerName, JsCallback callBack) {
        doSend(data, handlerName, callBack);
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessages;
    }

    private void doSend(String data, String handlerName, JsCallback callBack) {
        BridgeMessage m = new BridgeMessage();
        // An empty handler name or empty data is left unset on the message rather than stored as
        // an empty string.
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        if (callBack != null) {
            // The id combines the counter and the thread's CPU time, so counter 0 and time 1234
            // give JAVA_CB_1_1234; the page must echo it back as responseId for the callback to
            // fire.
            String callbackStr = String.format("JAVA_CB_%s",
                    ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackStr, callBack);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        queueMessage(m);
    }


    private void init() {
        Log.d("x5Web", "getX5WebViewExtension()=" + getX5WebViewExtension());
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        configureSettings(webSettings);

        setWebViewClient(createWebViewClient());
        // Without a listener the default chrome client stays, so alerts, progress, titles and file
        // choosers are not forwarded anywhere.
        if (eventListener == null) return;
        setWebChromeClient(new WebChromeClient() {
            // Grants location to every origin that asks, without retaining the choice (allow true,
            // retain false).
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // 允许定位权限
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true suppresses the built-in dialog; the page's alert stays pending
                // until the listener calls cancel on this wrapper.
                eventListener.onJsAlert(url, message, new JsAlertCallback() {
                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                eventListener.onProgressChanged(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only the listener sees the title, because super is not called.
                eventListener.onReceivedTitle(title);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String prefix, String suffix) {
                // The raw value callback is wrapped so the listener can hand back the chosen file.
                eventListener.openFileChooser(new FileChooserCallback(valueCallback));
            }
        });

    }

    /**
     * Applies these settings: zoom off, a wide viewport with single-column layout, file: URLs
     * denied access to other files and origins, and DOM storage on. It also sets an 8 MB app cache
     * stored under the WEB_CACHE cache directory.
     */
    @SuppressWarnings("deprecation")
    private void configureSettings(WebSettings webSettings) {
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setGeolocationEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = app.util.StorageDirs.INSTANCE.getAppCacheDir("WEB_CACHE", null).getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
    }


    private void queueMessage(BridgeMessage m) {
        // Decides between buffering and sending; the same path serves both Java requests and
        // answers to page requests.
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }


    void dispatchMessage(BridgeMessage m) {
        // The JSON goes inside a single-quoted script string, so it is escaped first. A backslash
        // not followed by u, t, r or n gains two more, so \/ becomes \\\/. Each double quote not
        // already preceded by a backslash gets one, so {"a":1} becomes {\"a\":1}.
        String messageJson = m.toJson();
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // loadUrl runs directly on the main thread; calls from other threads are posted to the
        // view's queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            post(() -> loadUrl(javascriptCommand));
        }
    }

    /**
     * Does nothing when called off the main thread. The fetch script's result comes back through
     * the callback that loadWithCallback stores under the function name parsed from the URL.
     */
    void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();",new JsCallback() {
                @Override
                public void onCallback(String data) {
                    List<BridgeMessage> list = null;
                    // If the data cannot be parsed, the error is printed and the whole batch is
                    // dropped.
                    try {
                        list = BridgeMessage.parseList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        final String responseId = m.getResponseId();
                        // A responseId marks the page's answer to an earlier send; the stored
                        // callback runs once, and the id is removed even if no callback was found.
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback function = responseCallbacks.get(responseId);
                            String responseData = m.getResponseData();
                            if (function != null) {
                                function.onCallback(responseData);
                            }

                            responseCallbacks.remove(responseId);
                            continue;
                        }
                        final String responseId2 = m.getCallbackId();
                        JsCallback responseCallback = null;
                        // A callbackId means the page expects an answer, so the handler's result
                        // is queued back with that id as responseId; without one, the result is
                        // discarded.
                        if (!TextUtils.isEmpty(responseId2)) {
                            responseCallback = new JsCallback() {
                                @Override
                                public void onCallback(String responseData) {
                                    BridgeMessage msg = new BridgeMessage();
                                    msg.setResponseId(responseId2);
                                    msg.setResponseData(responseData);
                                    queueMessage(msg);
                                }
                            };
                        } else {
                            responseCallback = new JsCallback() {
                                @Override
                                public void onCallback(String ret) {

                                }
                            };
                        }
                        JsHandler handler;
                        if (!TextUtils.isEmpty(m.getHandlerName())) {
                            Log.d(BridgeWebView.class.getSimpleName(), "call name:" + m.getHandlerName());
                            handler = messageHandlers.get(m.getHandlerName());
                        } else {
                            handler = defaultHandler;
                        }
                        // A name with no registered handler leaves handler null, so the message is
                        // skipped and the page never gets an answer.
                        if (handler != null)
                            handler.handle(m.getData(), responseCallback);
                    }
                }
            });
        }
    }

    /**
     * Listener events are forwarded only after the base bridge client has handled each call.
     */
    protected BridgeWebViewClient createWebViewClient() {
        if (eventListener == null) return new BridgeWebViewClient(this, null);
        return new BridgeWebViewClient(this,eventListener.provideBridgeScript()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                eventListener.onPageFinished(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                eventListener.onPageStarted(url, favicon);
            }




            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base client decides first; only URLs it does not take are offered to the
                // listener, with intercept passed as false.
                boolean intercept =  super.shouldOverrideUrlLoading(view, url);
                if (intercept) return true;
                return eventListener.shouldOverrideUrl(eventListener, url,intercept);
            }
        };
    }

    /**
     * BridgeUtils splits the return URL into a callback key and data; an unknown key is ignored
     * and leaves the map unchanged.
     */
    void handleResponse(String responseStr) {
        String str = BridgeUtils.getFunctionFromReturnUrl(responseStr);
        JsCallback function = responseCallbacks.get(str);
        String responseData = BridgeUtils.getDataFromReturnUrl(responseStr);
        if (function != null) {
            function.onCallback(responseData);
            responseCallbacks.remove(str);
        }
    }

    @Override
    public void onDestroy() {
        // The page is blanked and stopped and both clients are detached, so no callbacks reach the
        // listener during teardown. The view is removed from its parent before destroy is called.
        this.clearHistory();
        loadUrl("about:blank");
        stopLoading();
        setWebChromeClient(null);
        setWebViewClient(null);
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        destroy();
    }


    public void loadWithCallback(String url, JsCallback callBack) {
        // The callback is stored under the function name parsed from the URL, so handleResponse
        // can find it; loading the same function again replaces the earlier callback.
        loadUrl(url);
        String key = BridgeUtils.parseFunctionName(url);
        responseCallbacks.put(key, callBack);
    }

    public void setDefaultHandler(JsHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Passing null ends buffering; messages already in the old list are not sent from here.
     */
    public void setStartupMessage(List<BridgeMessage> startupMessages) {
        this.startupMessages = startupMessages;
    }

}
