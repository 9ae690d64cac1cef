package com.soldalin.android.testing

import android.app.Activity
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import com.lorlelor.xxzc.R
import com.soldalin.android.ui.web.BridgeWebView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/**
 * Host part: the WebView engine, which Robolectric lacks (its WebView records what it is asked to load, but neither
 * fetches, shows nor runs a page). It fetches the page the app loaded, tells the app's clients what an engine tells
 * them (start, title, finish), and plays the page's side of the JS bridge (the yy:// URLs its bridge script loads).
 */
class WebPage(activity: Activity) {
    /**
     * Searched for, because the BridgeWebView may sit deeper than a direct child of
     * fl_web_content.
     */
    val bridge: BridgeWebView = find(activity.findViewById(R.id.fl_web_content))
    private val view = bridge.view as WebView
    private val client get() = shadowOf(view).webViewClient

    val url: String get() = shadowOf(view).lastLoadedUrl

    /** Loads what the app asked for; returns the page's title. */
    fun load(): String? {
        val url = url
        val html = if (url.startsWith("file://")) File(Uri.parse(url).path!!).readText() else URL(url).readText()
        // Non-greedy, so only the first title is taken. With no title tag, title is null and that
        // null is passed on.
        val title = Regex("<title>(.*?)</title>").find(html)?.groupValues?.get(1)
        // Called in the order an engine uses: started, then title, then finished.
        client.onPageStarted(view, url, null)
        shadowOf(view).webChromeClient.onReceivedTitle(view, title)
        client.onPageFinished(view, url)
        return title
    }

    /** The page calls [handler] with [data]: it signals a queued message, then hands over the queue when asked. */
    fun send(handler: String, data: String, callbackId: String) {
        // The app's client answers this signal by loading the fetch-queue script, which the check
        // confirms.
        client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/")
        check(url == "javascript:WebViewJavascriptBridge._fetchQueue();")
        // data goes through Gson so quotes and newlines stay a valid JSON string. handler and
        // callbackId are inserted raw, so they must not contain quotes.
        val queue = """[{"handlerName":"$handler","data":${com.google.gson.Gson().toJson(data)},"callbackId":"$callbackId"}]"""
        // Uri.encode keeps the JSON intact inside the URL.
        client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + Uri.encode(queue))
    }

    /** The last message the app sent into the page (the script its bridge runs), with its quotes unescaped. */
    val lastMessage: String get() = url.also { check(it.contains("_handleMessageFromNative")) }.replace("\\", "")

    private companion object {
        fun find(group: ViewGroup): BridgeWebView = (0 until group.childCount).map { group.getChildAt(it) }
            .firstNotNullOf { it as? BridgeWebView ?: (it as? ViewGroup)?.let { g -> runCatching { find(g) }.getOrNull() } }
    }
}
