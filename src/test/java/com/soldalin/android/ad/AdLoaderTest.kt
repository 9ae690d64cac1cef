/*
 * Exercises ad loading end to end under Robolectric: each test installs a server ad configuration,
 * requests a banner, reward, native or splash ad through AdLoader or AdManager, drains the main
 * looper so queued callbacks run, and then checks container children and listener calls. setUp
 * runs before every test to initialise the AdManager singleton with the application and a builder,
 * and to give the test a fresh activity whose content view is the container. The configuration
 * lives in a shared singleton, so every test installs its own before loading.
 */
package com.soldalin.android.ad

import ad.manager.AdManager
import ad.manager.AdManager2
import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.AdListener
import app.ads.AdLoadListener
import app.ads.AdPlatform
import app.lib.ads.model.AdEvent
import app.view.banner.BannerHolder2
import com.google.gson.Gson
import com.norrovex.starryadbase.superModel.AdSuperInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/** Ads: AdLoader -> AdManager -> server config -> GdtAdapter -> the GDT stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {

    /**
     * A getter rather than a stored value, so each access reads the application Robolectric
     * currently provides.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity
    private lateinit var container: RelativeLayout

    @Before
    fun setUp() {
        // The singleton is initialised before the activity is built, so it is configured before
        // any load. setup() drives the activity to resumed, which lets views attached to the
        // container report isShown.
        AdManager.getInstance().init(app, AdLoader.adBuilder(app, "test"))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = RelativeLayout(activity)
        activity.setContentView(container)
    }

    /**
     * Gson parses the JSON into AdSuperInfo and it replaces the current config. Keys such as
     * "native", "rv" and "splash" hold ordered lists of adType/adId entries, and the list order is
     * the order in which entries are tried.
     */
    private fun serverConfig(json: String) =
        AdManager2.getSuperManager().initAdInfo(Gson().fromJson(json, AdSuperInfo::class.java))

    /**
     * Runs every task posted to the main looper. Loads deliver results asynchronously, so an
     * assertion made before this call would see nothing.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bannerShowsTheProviderViewAndDestroyReleasesIt() {
        serverConfig("""{"native":[{"adType":"gdt","adId":"n1"}]}""")
        var handle: Any? = null
        // The callback receives an opaque handle, which destroyAd takes later.
        AdLoader.loadBannerAd(activity, container, "Home_List") { handle = it }
        idle()
        assertEquals(1, container.childCount)
        // The provider view is a FrameLayout whose first child is a TextView label.
        val label = (container.getChildAt(0) as FrameLayout).getChildAt(0) as TextView
        assertEquals("广告", label.text.toString())
        assertTrue(label.isShown)

        // destroyAd both detaches the view from the container and clears the holder's adView, so
        // the test asserts both.
        AdLoader.destroyAd(handle)
        assertEquals(0, container.childCount)
        assertNull((handle as BannerHolder2).adView)
    }

    @Test
    fun rewardReportsTrueOnCompletionAndFalseOnError() {
        val results = mutableListOf<Boolean>()
        // no provider serves "csj": the request fails
        serverConfig("""{"rv":[{"adType":"csj","adId":"v1"}]}""")
        AdLoader.loadRewardAd(activity, "Pet_Detail") { results.add(it) }
        idle()
        // This config replaces the csj one. The second request loads from gdt, but its true result
        // arrives only after show plays the ad through to close.
        serverConfig("""{"rv":[{"adType":"gdt","adId":"v1"}]}""")
        AdLoader.loadRewardAd(activity, "Pet_Detail") { results.add(it) }
        idle()
        val statuses = mutableListOf<String>()
        // Each status report is recorded as "status/msg", so a load with an empty message shows up
        // as "loadSucceed/".
        AdLoader.show(activity, "cocos") { status, msg -> statuses.add("$status/$msg") }
        idle()
        assertEquals(listOf(false, true), results)
        assertEquals(listOf("loadSucceed/", "success/AdClose"), statuses)
    }

    @Test
    fun serverConfigPicksThePlatformAndMovesOnAfterAFailureUpToTheAttempts() {
        // Each entry is recorded as "platform:adType:index". The adType argument carries the ad
        // id, so the first csj entry is recorded as "csj:c1:0".
        val requests = mutableListOf<String>()
        val errors = mutableListOf<Int>()
        val listener = object : AdListener {
            override fun checkAdPermission(adType: String?, requester: String?) = true
            override fun onAdReady(platform: AdPlatform?, adType: String?, index: Int) {
                requests.add("${platform?.value}:$adType:$index")
            }
            override fun onAdShown(event: AdEvent?, platform: AdPlatform?, adType: String?, index: Int, errDesc: String?) {}
            override fun onAdClosed(platform: AdPlatform?, adType: String?) {}
            override fun onAdDismissed() {}
            override fun onAdProgress(duration: Int, current: Int, channel: AdPlatform?) {}
            override fun onAdResult(extra: Any?) {}
            override fun onAdError(code: Int, msg: String?, currentChannel: AdPlatform?) {
                errors.add(code)
            }
        }
        val ref = WeakReference<ViewGroup>(container)
        // csj has no provider in this build: its entry fails and the next entry (gdt) is shown
        serverConfig("""{"native":[{"adType":"csj","adId":"c1"},{"adType":"gdt","adId":"g1"}]}""")
        // A null id and platform with 0,0 sizes let the server config choose the entry.
        AdManager.getInstance().loadBannerWithId(activity, null, null, 0, 0, ref, "Search", listener)
        idle()
        // csj fails at index 0 and gdt succeeds at index 1. No onAdError is raised, because a
        // later entry succeeded.
        assertEquals(listOf("csj:c1:0", "gdt:g1:1"), requests)
        assertEquals(1, container.childCount)
        assertTrue(errors.isEmpty())

        requests.clear()
        // Both entries fail, so both are tried in order.
        serverConfig("""{"native":[{"adType":"csj","adId":"c1"},{"adType":"csj","adId":"c2"}]}""")
        AdManager.getInstance().loadBannerWithId(activity, null, null, 0, 0, ref, "Search", listener)
        idle()
        assertEquals(listOf("csj:c1:0", "csj:c2:1"), requests)
        // Exactly one error is reported after the list is exhausted, not one per failed entry.
        assertEquals(1, errors.size)
    }

    @Test
    fun explicitIdsLoadTheirAdAndASplashRetryIsNotAlsoReportedAsFailed() {
        val listener = object : AdListener {
            override fun checkAdPermission(adType: String?, requester: String?) = true
            override fun onAdReady(platform: AdPlatform?, adType: String?, index: Int) {}
            override fun onAdShown(event: AdEvent?, platform: AdPlatform?, adType: String?, index: Int, errDesc: String?) {}
            override fun onAdClosed(platform: AdPlatform?, adType: String?) {}
            override fun onAdDismissed() {}
            override fun onAdProgress(duration: Int, current: Int, channel: AdPlatform?) {}
            override fun onAdResult(extra: Any?) {}
            override fun onAdError(code: Int, msg: String?, currentChannel: AdPlatform?) {}
        }
        // Each request gets its own parent inside the container, so the results can be checked
        // separately.
        val boxes = List(2) { RelativeLayout(activity).also { container.addView(it) } }
        // An explicit id and platform bypass the config. The banner goes into boxes[0] and the
        // native ad goes into boxes[1].
        AdManager.getInstance().loadBannerWithId(activity, "g9", AdPlatform.GDT, 0, 0, WeakReference(boxes[0]), "Search", listener)
        AdManager.getInstance().showNativeWithId(WeakReference(activity), "g8", AdPlatform.GDT, 0, 0, WeakReference(boxes[1]), "Dialog", listener)
        idle()
        assertEquals(listOf(1, 1), boxes.map { it.childCount })

        // csj has no provider and is never ready: the splash moves on to gdt and does not skip
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        serverConfig("""{"splash":[{"adType":"csj","adId":"s1"},{"adType":"gdt","adId":"s2"}]}""")
        val splash = mutableListOf<String>()
        AdManager.getInstance().showSplash(WeakReference(activity), FrameLayout(activity), object : AdLoadListener {
            override fun onAdLoaded(platform: AdPlatform?, adType: String?, index: Int) { splash.add("load ${platform?.value}") }
            override fun onAdClicked(event: AdEvent?, platform: AdPlatform?, adType: String?, index: Int, msg: String?) {}
            override fun onAdClosed(platform: AdPlatform?, adType: String?) {}
            override fun onSuccess() {}
            override fun onError(code: Int, msg: String?) { splash.add("error $code") }
            override fun isSkippable() = true
        })
        idle()
        // Neither a load nor an error is reported for the failed csj entry, and gdt loads once.
        assertEquals(listOf("load gdt"), splash)
    }
}
