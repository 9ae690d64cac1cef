/*
 * Hosts a JsBridge web view. createView builds it with an event listener and adds it full size to
 * the parent. It then registers the bridge handlers and, for data not from assets, wraps the view
 * in a loading and retry layout before starting the first load. Listener events drive shared
 * state: page start records lastUrl, progress goes to the status adapter, page finish shows the
 * content, and received titles go to onTitleChanged for subclasses. createView must run before the
 * other calls. After destroy drops every reference, onPause and onResume do nothing and getWebView
 * returns null.
 */
package com.soldalin.android.ui.web

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.MessageDialog
import com.norrovex.lib.widget.jsbridge.BridgeEventListener
import com.norrovex.lib.widget.jsbridge.ChooserCallback
import com.norrovex.lib.widget.jsbridge.JsAlertCallback
import com.norrovex.lib.widget.jsbridge.JsBridge
import com.soldalin.android.model.WebData
import com.soldalin.android.model.WebTitleHandle
import com.soldalin.android.util.Navigator
import com.soldalin.android.util.NetworkUtils
import lib.frame.core.di.config.ClientModule
import timber.log.Timber

open class WebContainer(
    private var context: Context?,
    private var webData: WebData?
) {

    /**
     * Script name handed to the bridge through provideBridgeScript.
     */
    val bridgeScript = "bridge.js"

    private var webView: JsBridge? = null
    /**
     * URL of the last page that started loading, which shouldOverrideUrl compares against.
     */
    private var lastUrl: String? = null

    private var loadingLayout: WebLoadingWrapper? = null
    private var statusAdapter: WebStatusAdapter? = null

    open fun onTitleChanged(handle: WebTitleHandle?) {
    }

    fun createView(parentView: ViewGroup): View {
        webView = BridgeWebView(
            context,
            object : BridgeEventListener {
                override fun onJsAlert(
                    url: String,
                    message: String,
                    jsResult: JsAlertCallback
                ) {
                    // context must be non-null here. The alert result is cancelled right after the
                    // dialog is shown, not when the user dismisses it.
                    val create = MessageDialog.create(context!!)
                    create.setTitle(R.string.dialog_title)
                    create.setMessage(message)
                    create.build()
                        .show()
                    jsResult.cancel()
                }

                override fun onPageStarted(
                    url: String,
                    bitmap: Bitmap?
                ) {
                    lastUrl = url
                }

                override fun provideBridgeScript(): String {
                    return bridgeScript
                }

                override fun onReceivedTitle(title: String) {
                    onTitleChanged(WebTitleHandle(title, null))
                }

                override fun shouldOverrideUrl(
                    view: BridgeEventListener,
                    url: String,
                    isRedirect: Boolean
                ): Boolean {
                    //打开三方应用
                    if (!url.startsWith("http")) {
                        Navigator.openUrl(context, url)
                        return true
                    }
                    if (url.endsWith(".apk")) {
                        return true
                    }
                    if (!TextUtils.isEmpty(lastUrl) && lastUrl == url) {
                        loadingLayout?.showLoading()
                        loadUrlInternal(url)
                        return true
                    }
                    Timber.d("webUrl:$url")
                    // Other http links, redirects included, go on in the web view.
                    return false
                }

                override fun onProgressChanged(newProgress: Int) {
                    statusAdapter?.setProgress(newProgress)
                }

                override fun openFileChooser(valueCallback: ChooserCallback<Uri>) {
                }

                override fun onShowFileChooser(valueCallback: ChooserCallback<Array<Uri>>) {
                }

                override fun onPageFinished(url: String) {
                    loadingLayout?.showContent()
                }
            }
        )
        parentView.addView(
            webView!!.webView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Bridge handlers are registered before loadWebData starts the first load.
        addPublicParams(webView!!)

        // Asset pages get no wrapper, so loadingLayout and statusAdapter stay null and every
        // showLoading, showError and setProgress call on them is skipped. webData must be non-null
        // for createView, since addPublicParams dereferences it.
        if (webData != null && !webData!!.isFromAsset()) {
            statusAdapter = object : WebStatusAdapter() {
                // Retry reloads whatever the webData field holds at click time.
                override fun onReloadClick() {
                    loadWebData(webData)
                }
            }
            loadingLayout = WebLoadingWrapper(webView, statusAdapter)
        }
        loadWebData(webData)

        return webView!!.webView
    }

    fun loadWebData(webData: WebData?) {
        loadingLayout?.showLoading()
        // webData must be non-null. String data is loaded as UTF-8 text/html with no base URL,
        // using getUrl() as the markup.
        if (webData!!.isFromString()) {
            webView?.loadDataWithBaseURL(
                null,
                webData.getUrl(),
                "text/html",
                "UTF-8",
                null
            )
        } else {
            // 检查网络连接状态
            if (webData.isHttpUrl() && !NetworkUtils.isConnected()) {
                // 无网络连接，显示错误状态
                loadingLayout?.showError(
                    ApiException(
                        -90001,
                        context!!.getString(R.string.error_no_network)
                    )
                )
                // For an http URL with no connection the load stops after the error is reported,
                // and without a wrapper nothing is shown.
                return
            }

            val webUrl = webData.getUrl()
            // This path and the repeated-URL case in shouldOverrideUrl are the only URL loads, so
            // both go through the server mapping.
            loadUrlInternal(webUrl)
            Timber.d("webUrl= $webUrl")
        }
    }

    /**
     * 页面允许 JS 且需要公共参数时，向所在 Activity 注册桥接处理
     */
    private fun addPublicParams(webView: JsBridge) {
        // Nothing is registered when JavaScript is banned, when public params aren't needed, or
        // when context isn't an Activity.
        if (webData!!.isJavaScriptBan() || !webData!!.isNeedPublicParams()) {
            return
        }

        if (context != null && context is Activity) {
            AppJsBridge.registerHandlers(context as Activity, webView)
        }
    }

    private fun loadUrlInternal(url: String) {
        // 写死的地址（协议页等）按 app.server 设置换到所设服务器
        webView?.loadUrl(ClientModule.serverUrl(url), null)
    }

    fun destroy() {
        loadingLayout = null
        statusAdapter = null
        // The web view is destroyed before its reference is dropped.
        webView?.onDestroy()
        webView = null
        webData = null
        context = null
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onResume() {
        webView?.onResume()
    }

    fun getWebView(): JsBridge? {
        return webView
    }
}
