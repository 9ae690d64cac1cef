package com.soldalin.android.testing

import android.os.Looper
import com.norrovex.core.app.AppContext
import lib.frame.core.di.config.ClientModule
import lib.frame.core.di.config.GlobalConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Host part for the screens' presenter tests: the stand-in server, and (until NetConfiguration is in the build) the
 * app's Retrofit pointed at it through ClientModule, as the Application does from NetConfiguration.
 */
object StubBackend {
    fun start(): StubServer {
        val server = StubServer.start(0)
        System.setProperty(ClientModule.SERVER_PROPERTY, server.baseUrl())
        AppContext.instance.retrofit = ClientModule.provideRetrofit(RuntimeEnvironment.getApplication(),
            GlobalConfig.Builder().baseUrl(server.baseUrl() + "zhuochong/").build())
        return server
    }

    /** Drives the main looper (answers arrive there) until done() holds, at most 10 s. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
