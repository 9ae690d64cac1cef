/*
 * Walks the home, search, category and pet-detail screens of the launched app against the
 * StubServer. The helpers AppPages, Screen and StubBackend start pages, follow the activities they
 * launch, settle layouts and wait for network answers. Each test starts a fresh server, then ends
 * the app process and stops the server afterwards. The tests run in Robolectric's native graphics
 * mode, where views really draw, for Screen.save and the GIF preview. The two unlock tests grant
 * storage and overlay permissions first, then check what the open button leads to.
 */
package com.soldalin.android.ui.home

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.soldalin.android.pet.PetOpenManager
import com.soldalin.android.testing.AppPages
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.Screen
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.core.PreviewActionView
import com.soldalin.android.ui.dialog.BannerAdDialog
import com.soldalin.android.ui.dialog.PetSettingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import pl.droidsonroids.gif.GifDrawable
import stubserver.StubServer

/** Jobs 3-5 from the app's start: search, a category, a pet's detail with its preview, the unlock gates. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PetPagesFromHomeTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubBackend.start()
    }

    @After
    fun stop() {
        // The app process is ended first, then its server.
        AppStart.endProcess()
        server.stop()
    }

    @Test
    fun searchFromHomeListsTheMatchingPets() {
        val main = AppPages.home()
        main.findViewById<View>(R.id.tv_search).performClick()
        val search = AppPages.follow(main, SearchActivity::class.java)
        search.findViewById<EditText>(R.id.edt_search).setText("猫")
        search.findViewById<View>(R.id.btn_search).performClick()
        val result = AppPages.follow(search, SearchResultActivity::class.java)
        // The result list fills asynchronously. Waiting for one seeded name shows the answer has
        // been bound before the full check runs.
        StubBackend.await { Screen.texts(result).contains("黑猫警长") }
        Screen.save(result, "6-search")
        // all five cats of the seed, more than one page of the server's lists
        assertTrue(Screen.texts(result).containsAll(listOf("橘猫", "白猫", "黑猫警长", "狸花猫", "熊猫")))
        // Clicking a row must start PetDetailActivity. follow returns the activity started from
        // the result screen, and its class is compared.
        AppPages.clickItem(result, result.findViewById(R.id.rv_search_result), "白猫")
        assertEquals(PetDetailActivity::class.java, AppPages.follow(result, PetDetailActivity::class.java).javaClass)
    }

    @Test
    fun categoryFromHomeListsItsPets() {
        val main = AppPages.home()
        val list = main.findViewById<RecyclerView>(R.id.rv_home)
        var more: View? = null
        // The home list binds its sections as answers arrive. So each round settles the layout,
        // scans the visible rows for the section with the seeded category title, and takes that
        // row's more button.
        StubBackend.await {
            Screen.settle(main)
            more = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_item_title_icon)?.text == "萌猫" }?.findViewById(R.id.tv_item_more)
            more != null
        }
        // Never null here, because the await returns only once more has been set.
        more!!.performClick()
        val category = AppPages.follow(main, CategoryActivity::class.java)
        StubBackend.await { Screen.texts(category).contains("黑猫警长") }
        Screen.save(category, "6-category")
        assertTrue(Screen.texts(category).containsAll(listOf("萌猫", "橘猫", "白猫", "黑猫警长")))
    }

    @Test
    fun detailShowsThePetAndItsPreviewMovesThroughItsGifs() {
        val detail = AppPages.petDetail("橘猫")
        val preview = detail.findViewById<PreviewActionView>(R.id.preview_action)
        // Both sets keep first-seen order and drop repeats. Their sizes therefore count distinct
        // drawables and distinct positions across the 20 settles.
        val shown = LinkedHashSet<Any>()
        val places = LinkedHashSet<Pair<Int, Int>>()
        repeat(20) {
            Screen.settle(detail)
            shown.add(preview.petView.drawable)
            places.add(preview.petX to preview.petY)
        }
        Screen.save(detail, "6-detail")
        assertTrue(shown.all { it is GifDrawable })
        // At least 3 distinct positions show the preview moves rather than standing still. The
        // message prints the positions if it fails.
        assertTrue("moves through $places", places.size >= 3)
        assertTrue(Screen.texts(detail).contains("橘猫"))
        // The rv_guess_favorite list must have items, so the detail page's second list was
        // answered too.
        assertNotEquals(0, detail.findViewById<RecyclerView>(R.id.rv_guess_favorite).adapter!!.itemCount)
    }

    /**
     * Grants storage read/write and overlay drawing before the open button is tapped, so the
     * unlock tests exercise the path taken when both are allowed.
     */
    private fun allowOpening() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** A visitor has 50 gold (< 200): the reward video plays (the ad stand-in completes it), then the dialog. */
    @Test
    fun visitorWatchesTheRewardAdThenTheSettingDialogShows() {
        val detail = AppPages.petDetail("橘猫")
        allowOpening()
        detail.findViewById<View>(R.id.btn_open_visitor).performClick()
        // The ad and its reward finish asynchronously, so the test waits until the setting dialog
        // is the latest dialog.
        StubBackend.await { ShadowDialog.getLatestDialog() is PetSettingDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        AppPages.saveScreen(detail, "6-unlock")
    }

    /** Another pet (柴犬) is on the desktop: opening this one does nothing, neither ad nor dialog. */
    @Test
    fun openLimitReachedRefusesWithoutAdOrDialog() {
        val detail = AppPages.petDetail("橘猫")
        allowOpening()
        // Opens pet 201 directly through PetOpenManager, so another pet is on the desktop before
        // the click.
        PetOpenManager.instance.openPet("201")
        detail.findViewById<View>(R.id.btn_open_visitor).performClick()
        // One settle and no await, since nothing should appear. getShownDialogs covers every
        // dialog shown so far, not only the latest.
        Screen.settle(detail)
        assertTrue(ShadowDialog.getShownDialogs().none { it is PetSettingDialog || it is BannerAdDialog })
    }
}
