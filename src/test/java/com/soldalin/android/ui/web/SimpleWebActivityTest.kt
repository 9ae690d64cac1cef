/*
 * Opens SimpleWebActivity with the terms URL and checks that its BridgeWebView loaded the protocol
 * page from the StubServer named in ClientModule.SERVER_PROPERTY. It also checks that the server
 * answers 200 for that page.
 */
package com.soldalin.android.ui.web

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import com.lorlelor.xxzc.R
import com.soldalin.android.app.AppConstants
import lib.frame.core.di.config.ClientModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URL

/** The terms link opens SimpleWebActivity, which loads the protocol page from the server the app.server setting names. */
@RunWith(RobolectricTestRunner::class)
class SimpleWebActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which tearDown
     * stops after clearing the property.
     */
    private val server = StubServer.start(0)

    @After fun tearDown() {
        System.clearProperty(ClientModule.SERVER_PROPERTY)
        server.stop()
    }

    @Test fun termsPageLoadsFromStandInServer() {
        // Set before the activity is built, and cleared in tearDown so later tests do not see it.
        System.setProperty(ClientModule.SERVER_PROPERTY, server.baseUrl())
        val intent = Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity::class.java)
            .putExtras(SimpleWebActivity.createArgs(AppConstants.termsUrl))
        val activity = Robolectric.buildActivity(SimpleWebActivity::class.java, intent).setup().get()

        val web = findBridge(activity.findViewById(R.id.fl_web_content))
        val loaded = shadowOf(web.view as WebView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "zhuochong/protocol/termsOfService.html"))
        // A real HTTP request to the loaded URL, which must answer 200.
        assertEquals(200, (URL(loaded).openConnection() as java.net.HttpURLConnection).responseCode)
    }

    /**
     * Depth-first search for the first BridgeWebView; a subtree without one throws inside
     * firstNotNullOf, runCatching turns that into null so the search goes on, and only the top
     * call throws if none is found.
     */
    private fun findBridge(group: ViewGroup): BridgeWebView = (0 until group.childCount).map { group.getChildAt(it) }
        .firstNotNullOf { it as? BridgeWebView ?: (it as? ViewGroup)?.let { g -> runCatching { findBridge(g) }.getOrNull() } }
}
