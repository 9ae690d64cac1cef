/*
 * Callbacks through which a web container hands page start, finish, title, progress, alerts, link
 * handling and file choosing to its host, plus the asset name of the script to inject.
 */
package com.norrovex.lib.widget.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 网页容器把页面事件交给宿主处理
 */
public interface BridgeEventListener {

    /** 页面加载完成后注入的桥接脚本（assets 下的文件名） */
    String provideBridgeScript();

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);

    void onJsAlert(String url, String message, JsAlertCallback result);

    /** 返回 true 表示宿主已处理该链接 */
    boolean shouldOverrideUrl(BridgeEventListener view, String url, boolean isRedirect);

    /**
     * Chooser that returns a single Uri; onShowFileChooser is the form that returns several.
     */
    void openFileChooser(ChooserCallback<Uri> callback);

    void onShowFileChooser(ChooserCallback<Uri[]> callback);
}
