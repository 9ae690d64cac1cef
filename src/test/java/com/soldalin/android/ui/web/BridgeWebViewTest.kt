package com.soldalin.android.ui.web

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.norrovex.lib.widget.jsbridge.BridgeEventListener
import com.norrovex.lib.widget.jsbridge.ChooserCallback
import com.norrovex.lib.widget.jsbridge.JsAlertCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page message for a registered handler reaches it; the answer goes back under the page's callback id. */
@RunWith(RobolectricTestRunner::class)
class BridgeWebViewTest {
    /**
     * A minimal listener that supplies a script name and ignores every page event.
     */
    private val listener = object : BridgeEventListener {
        override fun provideBridgeScript() = "bridge.js"
        override fun onPageStarted(url: String?, favicon: Bitmap?) {}
        override fun onPageFinished(url: String?) {}
        override fun onReceivedTitle(title: String?) {}
        override fun onProgressChanged(newProgress: Int) {}
        override fun onJsAlert(url: String?, message: String?, result: JsAlertCallback?) {}
        override fun shouldOverrideUrl(view: BridgeEventListener?, url: String?, isRedirect: Boolean) = false
        override fun openFileChooser(callback: ChooserCallback<Uri>?) {}
        override fun onShowFileChooser(callback: ChooserCallback<Array<Uri>>?) {}
    }

    @Test fun pageMessageReachesHandlerAndAnswerGoesBackByCallbackId() {
        val loaded = ArrayList<String>()
        val web = object : BridgeWebView(RuntimeEnvironment.getApplication(), listener) {
            override fun loadUrl(url: String) { loaded.add(url) }
        }
        // With no startup message set, the only recorded URLs are those the test itself causes;
        // loaded.single() relies on this.
        web.setStartupMessage(null)
        var got: String? = null
        web.register("getDeviceId") { data, cb -> got = data; cb.onCallback("dev-1") }
        val client = BridgeWebViewClient(web, null)
        // The queue notification is consumed (the call returns true) and is answered by asking the
        // page for its pending queue.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"))
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", loaded.last())
        // The queue is a JSON array. Its data field is a string that itself holds JSON, and
        // callbackId names the reply slot on the page.
        val queue = """[{"handlerName":"getDeviceId","data":"{\"a\":1}","callbackId":"cb_7_1"}]"""
        // Uri.encode keeps the JSON intact inside the URL path.
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue))
        assertEquals("{\"a\":1}", got)
        // The handler's cb.onCallback reply returns through _handleMessageFromNative, carrying
        // both cb_7_1 and "dev-1". The first argument only labels a failure.
        assertTrue(loaded.last(), loaded.last().contains("_handleMessageFromNative") && loaded.last().contains("cb_7_1") && loaded.last().contains("dev-1"))
    }

    @Test fun aMessageSentOffTheMainThreadReachesThePage() {
        // A resumed activity gives the view a window on the main looper.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loaded = ArrayList<String>()
        val web = object : BridgeWebView(activity, listener) {
            override fun loadUrl(url: String) { loaded.add(url) }
        }
        activity.setContentView(web)
        web.setStartupMessage(null)
        // join ensures send has returned before the looper is drained, so its posted work is
        // already queued.
        Thread { web.send("hi", "toast", null) }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded.toString(), loaded.single().contains("_handleMessageFromNative") && loaded.single().contains("toast"))
    }
}
