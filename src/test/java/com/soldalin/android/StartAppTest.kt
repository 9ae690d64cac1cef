/*
 * Launches the app's manifest launcher activity under Robolectric against a local backend that is
 * started once for the class. The first test follows the first-start path through the agreement
 * dialog into MainActivity; the second checks that a later start goes straight to MainActivity.
 * Route tables are installed before each test, and AppStart.endProcess runs after each.
 */
package com.soldalin.android

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.RouteTables
import com.soldalin.android.testing.Screen
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * Job 1, and the README's start command: the manifest's launcher under Robolectric against the stand-in server.
 * First start shows the agreement; agreeing opens MainActivity on the home tab, whose list the server fills.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    /**
     * Both tests share the server, so it starts before the first test and stops after the last.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubBackend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun routes() = RouteTables.install()

    @After
    fun stop() = AppStart.endProcess()

    /**
     * Asks the package manager for the launcher intent of the app's own package and builds that
     * class, so a change of launcher in the manifest is followed here. setup() runs the activity
     * through create, start and resume.
     */
    private fun launch() = Robolectric.buildActivity(
        RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.lorlelor.xxzc")!!.component!!
            .let { Class.forName(it.className) as Class<android.app.Activity> },
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup()

    @Test
    fun firstStartShowsAgreementThenHome() {
        val splash = launch().get()
        val agreement = ShadowDialog.getLatestDialog()
        assertNotNull(agreement)
        Screen.save(splash, "1-agreement")
        agreement.findViewById<TextView>(R.id.tvSure).performClick()
        // Agreeing writes first_install as false, the same key that laterStartSkipsAgreement
        // presets.
        assertEquals(false, KeyValueStore.getInstance().getBoolean("first_install", true))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // MainActivity is built with the intent the splash started.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_home)
        // the server's first section and its pets (seed.json); the banner header alone counts as one item
        StubBackend.await { (list.adapter?.itemCount ?: 0) > 1 && Screen.texts(main).containsAll(listOf("萌猫", "橘猫")) }
        Screen.save(main, "2-home")
        // the login's "auth" event reaches the attribution server once
        StubBackend.await { server.submittedTasks("auth") > 0 }
        // Expects exactly one auth submission, not merely at least one.
        assertEquals(1, server.submittedTasks("auth"))

        // Posting ITEM_ME switches to the fragment tagged me, and the await waits until it is
        // visible.
        EventBus.getDefault().post(JumpPageEvent(JumpPageEvent.ITEM_ME))
        StubBackend.await { main.supportFragmentManager.findFragmentByTag("me")?.isVisible == true }
        Screen.save(main, "3-me")
    }

    @Test
    fun laterStartSkipsAgreement() {
        KeyValueStore.getInstance().putBoolean("first_install", false)
        // With the flag preset, the splash's first started activity is MainActivity, with no
        // agreement click.
        val splash = launch().get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
