/*
 * Robolectric tests that start the app through AppStart, click through its screens and check the
 * web pages it opens. One StubServer, started by StubBackend before the class and stopped after
 * it, serves every test, and AppStart.endProcess brackets each test. The link test clicks the
 * agreement dialog's spans and the Settings rows, and openPage checks each SimpleWebActivity that
 * opens. The cocos tests pass through tapHatchMenu and hatchToTheEnd to WebActivity, then talk to
 * its page with WebPage.send and read the reply from lastMessage.
 */
package com.soldalin.android.ui.web

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.widget.EditText
import com.soldalin.android.pet.PetManager
import java.time.Duration
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.soldalin.android.app.AppConstants
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.RouteTables
import com.soldalin.android.testing.Screen
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.testing.WebPage
import com.soldalin.android.ui.MainActivity
import com.soldalin.android.ui.me.SettingActivity
import com.soldalin.android.ui.main.HatchPetActivity
import com.soldalin.android.ui.service.DownloadCocosPackageService
import com.norrovex.lib.storage.KeyValueStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import lib.frame.core.di.config.ClientModule
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/**
 * Job 14 from the app's start: the agreement's and Settings' links open their pages from the stand-in server, and
 * the cocos home (HatchPetActivity until the pet has hatched) whose page talks to the app through the JS bridge.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebJobsTest {

    companion object {
        /**
         * Set once in startServer and shared by every test; openPage builds the expected page URL
         * from its baseUrl.
         */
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
    fun setUp() {
        AppStart.endProcess()
        RouteTables.install()
    }

    @After
    fun tearDown() = AppStart.endProcess()

    /** Opens the SimpleWebActivity just started, loads its page from the stand-in server and saves the screen. */
    private fun openPage(name: String, file: String) {
        val page = AppStart.open(SimpleWebActivity::class.java)
        val web = WebPage(page)
        // The URL is also the failure message. For file termsOfService it must begin with baseUrl
        // + zhuochong/protocol/termsOfService.html, and startsWith lets a query string follow.
        assertTrue(web.url, web.url.startsWith(server.baseUrl() + "zhuochong/protocol/$file.html"))
        assertEquals(file, web.load())
        Screen.save(page, name)
        assertTrue(Screen.texts(page).contains(file))
    }

    @Test
    fun agreementAndSettingsLinksOpenTheirPages() {
        AppStart.launcher()
        val agreement = ShadowDialog.getLatestDialog()
        val text = agreement.findViewById<TextView>(R.id.tvContent)
        // Takes every ClickableSpan over the whole text, in the order getSpans gives. The test
        // treats the first as the terms link and the second as the privacy link, so fewer than two
        // spans fails with an index error.
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[0].onClick(text)
        openPage("11-agreement-terms", "termsOfService")
        links[1].onClick(text)
        openPage("11-agreement-privacy", "privacyPolicy")

        agreement.findViewById<View>(R.id.tvSure).performClick()
        // Robolectric records a started activity without creating it, so MainActivity is built
        // from the intent AppStart.started reports, and setup() takes it through create, start and
        // resume.
        val main = Robolectric.buildActivity(MainActivity::class.java, AppStart.started(MainActivity::class.java)).setup().get()
        AppStart.toMe(main)
        main.findViewById<View>(R.id.tv_settings).performClick()
        val settings = AppStart.open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.tv_user_agreement).performClick()
        openPage("11-settings-terms", "termsOfService")
        settings.findViewById<View>(R.id.tv_user_privacy).performClick()
        openPage("11-settings-privacy", "privacyPolicy")
    }

    /** From the home tab: the cocos package the home checked for is downloaded, then the hatch menu is tapped. */
    private fun tapHatchMenu() {
        val app = RuntimeEnvironment.getApplication()
        AppStart.bindDownloadService()
        val main = AppStart.toHome()
        var started: Intent? = null
        StubBackend.await {
            // Drains the recorded started services until one is DownloadCocosPackageService.
            // Services seen before it are taken off the queue and dropped, and await repeats the
            // search until one turns up.
            started = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == DownloadCocosPackageService::class.java.name }
            started != null
        }
        // Robolectric does not run a started service itself, so the captured intent drives
        // onCreate and onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadCocosPackageService::class.java, started).create().startCommand(0, 1)
        val update = main.findViewById<TextView>(R.id.tv_update_desc)
        // Done when the update text is hidden and has_update_cocos is false. The default true
        // means an absent key still counts as pending.
        StubBackend.await { update.visibility != View.VISIBLE && !KeyValueStore.getInstance().getBoolean("has_update_cocos", true) }
        main.findViewById<View>(R.id.rl_hatch_menu).performClick()
    }

    /** The hatch menu opens the hatch until the pet is named, then the cocos home page. */
    private fun openCocosHome(): WebPage {
        tapHatchMenu()
        val hatch = AppStart.open(HatchPetActivity::class.java)
        Screen.save(hatch, "11-cocos-hatch")
        hatchToTheEnd(hatch)
        val home = AppStart.open(WebActivity::class.java)
        val page = WebPage(home)
        // The home page must come from a file URL ending in web-mobile/index.html, not from the
        // server.
        assertTrue(page.url, page.url.startsWith("file://") && page.url.endsWith("web-mobile/index.html"))
        assertEquals("家园 v3", page.load())
        Screen.save(home, "11-cocos-home")
        return page
    }

    @Test
    fun cocosHomeOpensAndItsPageReadsAndSavesThePetThroughTheBridge() {
        val page = openCocosHome()
        page.send("savePetProperty", """{"heart":61,"eat":62,"wash":63,"rest":64}""", "cb_1_1")
        // The saved heart 61 must reach PetManager; !! fails the test if no pet property is
        // stored.
        assertEquals(61, PetManager.instance.getPetProperty()!!.heart.toInt())
        page.send("getPetProperty", "", "cb_1_2")
        val answer = page.lastMessage
        // The reply must carry callback id cb_1_2, the name set in hatchToTheEnd and wash 63 from
        // the save above, so both bridge calls act on the same stored pet.
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1_2\"") && answer.contains("\"name\":\"阿福\"") && answer.contains("\"wash\":63"))
    }

    @Test
    fun showAppAdAnswersThePageWithTheAdsStatus() {
        val page = openCocosHome()
        page.send("showAppAd", """{"type":"video","slot":"cocos"}""", "cb_2_1")
        // Waits until the page URL holds the callback id before reading the reply.
        StubBackend.await { page.url.contains("cb_2_1") }
        val answer = page.lastMessage
        assertTrue(answer, answer.contains("\"status\":\"success\"") && answer.contains("\"msg\":\"AdClose\""))
    }

    /** The hatch as a user plays it: begin, speed up with the reward video, hatch out, name the pet. */
    private fun hatchToTheEnd(hatch: HatchPetActivity) {
        val egg = hatch.findViewById<View>(R.id.iv_hatch)
        // Each tap must move hatchStatus to the next state in order: hatching, then end, then
        // born.
        for (state in listOf("hatching", "end", "born")) {
            egg.performClick()
            StubBackend.await { PetManager.instance.getPetProperty()?.petInfo?.hatchStatus == state }
            // Moves the main looper's clock on by two seconds so posts the tap delayed get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // 领养成功 / 加速成功 close by their 确认
            if (state != "born") AppStart.confirmDialog()
            Thread.sleep(600) // the egg ignores a second tap within 500 ms
        }
        // findViewById gives null until the name field is in the layout, so this waits for it.
        StubBackend.await { hatch.findViewById<EditText>(R.id.et_pet_name) != null }
        hatch.findViewById<EditText>(R.id.et_pet_name).setText("阿福")
        hatch.findViewById<View>(R.id.iv_commit).performClick()
    }
}
