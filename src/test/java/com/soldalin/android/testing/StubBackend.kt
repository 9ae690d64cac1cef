package com.soldalin.android.testing

import android.os.Looper
import com.norrovex.core.app.AppContext
import lib.frame.core.di.config.ClientModule
import lib.frame.core.di.config.GlobalConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Host part for tests: the stand-in server, and the app.server setting that points the app's requests at it.
 */
object StubBackend {
    fun start(): StubServer {
        // Port 0 lets the system pick a free port, and baseUrl carries the one chosen.
        val server = StubServer.start(0)
        // The app's client reads this property, so it is set before each test starts the app.
        System.setProperty(ClientModule.SERVER_PROPERTY, server.baseUrl())
        return server
    }

    /** Drives the main looper (answers arrive there) until done() holds, at most 10 s. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // Throws IllegalStateException("timed out") once 10 s pass with done() still false.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // Sleeping lets background threads, such as network calls, make progress between
            // idles.
            Thread.sleep(10)
        }
    }
}
