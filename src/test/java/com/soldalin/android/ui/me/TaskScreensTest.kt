/*
 * Runs the sign-in, lottery, task-centre and hatching flows from the home screen under Robolectric
 * and checks gold and state against a StubServer. Each test starts its own server after ending any
 * earlier process, and stops both afterwards. Tests switch tabs by posting JumpPageEvent on
 * EventBus and waiting for the tagged fragment. They follow started intents into activities and
 * read reward dialogs through ShadowDialog. Gold is read both from the dialog's count-up text and
 * from syncUserInfo before and after the action, so each test compares the server's gain with what
 * the screen showed.
 */
package com.soldalin.android.ui.me

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.net.DataModel
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.RouteTables
import com.soldalin.android.ui.adapter.DiscoverAdapter
import com.soldalin.android.testing.Screen
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.MainActivity
import com.soldalin.android.ui.main.HatchPetActivity
import com.soldalin.android.ui.main.HatchState
import com.soldalin.android.ui.service.DownloadCocosPackageService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/**
 * Jobs 7 and 10 through their screens from the app's start: sign-in (double after a reward video), lottery cards,
 * a task from the task centre, hatching; the gold and counts are read back from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskScreensTest {

    /**
     * A fresh server for each test, assigned in start and stopped in stop.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The process is ended before as well as after each test, so every test begins from a
        // fresh process with its own server.
        AppStart.endProcess()
        server = StubBackend.start()
        RouteTables.install()
    }

    @After
    fun stop() {
        AppStart.endProcess()
        server.stop()
    }

    /** the activity the click started (ARouter starts through the app context), as the system would create it */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Takes the next intent started by the activity, or else by the application, until one
        // names cls, and throws NoSuchElementException if none does.
        val intent = generateSequence { shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
            .first { it.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun tab(main: MainActivity, item: Int, tag: String): View {
        // The tab is switched through EventBus, and the fragment's view is returned only once the
        // fragment found by tag is visible.
        EventBus.getDefault().post(JumpPageEvent(item))
        StubBackend.await { main.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true }
        return main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    private fun serverGold(): Long {
        var gold: Long? = null
        // Errors are ignored, so a failed sync leaves gold null, and if the wait returns with it
        // still null the !! throws.
        AppContext.createModel(DataModel::class.java).syncUserInfo().subscribe({ gold = it.data!!.userInfo.gold }, {})
        StubBackend.await { gold != null }
        return gold!!
    }

    private fun dialog(): Dialog {
        // Any latest dialog that is showing satisfies this, including one that was shown earlier
        // and is still open.
        StubBackend.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** the screen with the dialog drawn over its middle */
    private fun save(activity: Activity, dialog: Dialog, name: String) {
        val file = Screen.save(activity, name)
        val base = BitmapFactory.decodeFile(file.path).copy(Bitmap.Config.ARGB_8888, true)
        val root = dialog.window!!.decorView
        // Draws the dialog root at its current laid-out size, with no measure pass and no dimming.
        val top = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // Centres the dialog: a 1080×1920 screen with an 800×500 dialog draws it at (140, 710).
        Canvas(base).drawBitmap(top, (base.width - top.width) / 2f, (base.height - top.height) / 2f, null)
        file.outputStream().use { base.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  dialog: ${texts(root)}")
    }

    /** the gold the reward dialog counts up to (no gold line for a blank draw) */
    private fun gold(dialog: Dialog): Int {
        // Idles the main looper for one second so the count-up finishes, then keeps only the
        // digits, so a shown "+20 gold" gives 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val gold = dialog.findViewById<TextView>(R.id.tv_gold)
        // A hidden gold line, as on a blank draw, counts as 0.
        return if (gold.isShown) gold.text.filter { it.isDigit() }.toString().toInt() else 0
    }

    /** a person's next tap: the screens drop taps that come within 500 ms of the last */
    private fun tap(view: View) {
        // The 600 ms pause clears the 500 ms window by a margin.
        Thread.sleep(600)
        view.performClick()
    }

    /**
     * Collects the non-blank texts of shown views, depth first; a hidden group is skipped together
     * with all its children.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text.toString().takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun doubleSignInAfterVideoFromMe() {
        val main = AppStart.toHome()
        val before = serverGold()
        tab(main, JumpPageEvent.ITEM_ME, "me").findViewById<View>(R.id.btn_sign_in).performClick()
        val sign = follow(main, SignInActivity::class.java)
        sign.findViewById<View>(R.id.tv_sign_in_double).performClick()
        val reward = dialog()
        // day 1 of the seed's sign_in_config is 10, twice
        assertEquals(20, gold(reward))
        save(sign, reward, "9-signin-double")
        // The server's gold must rise by exactly the 20 the dialog showed, and the double button
        // must give way to tv_sign_in_double_over.
        assertEquals(before + 20, serverGold())
        assertEquals(View.VISIBLE, sign.findViewById<View>(R.id.tv_sign_in_double_over).visibility)
        reward.findViewById<View>(R.id.rl_dlg_right).performClick()
        sign.finish()
        val me = tab(main, JumpPageEvent.ITEM_ME, "me")
        Screen.save(main, "9-signin-me")
        // Back on Me, the gold text must equal the server total as a plain number, so 130 before
        // gives "150".
        assertEquals((before + 20).toString(), me.findViewById<TextView>(R.id.tv_gold).text.toString())
    }

    @Test
    fun lotteryCardsFromDiscoverUntilNone() {
        val main = AppStart.toHome()
        val list = tab(main, JumpPageEvent.ITEM_TASK, "discover").findViewById<RecyclerView>(R.id.rv_discover)
        StubBackend.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Position of the first discover entry whose activityInfo is the task sign page.
        val signPage = (list.adapter as DiscoverAdapter).data.indexOfFirst { it.activityInfo?.isTaskSignPage == true }
        list.findViewHolderForAdapterPosition(signPage)!!.itemView.performClick()
        val sign = follow(main, SignInActivity::class.java)
        val cards = sign.findViewById<RecyclerView>(R.id.rv_sign_card)
        val before = serverGold()
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val first = dialog()
        save(sign, first, "9-lottery")
        var won = gold(first)
        // one more draw for a reward video
        first.findViewById<View>(R.id.rl_dlg_right).performClick()
        // Waits until the card title contains 1 before drawing the second card.
        StubBackend.await { sign.findViewById<TextView>(R.id.tv_sign_card_title).text.contains("1") }
        cards.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // !== ensures a new dialog has replaced the first one before its gold is read.
        StubBackend.await { ShadowDialog.getLatestDialog() !== first }
        won += gold(dialog())
        // The server's gain must equal the sum of both draws, with blank draws counting as 0.
        assertEquals(before + won, serverGold())
        cards.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // With no draws left, the third card gives the no-lottery toast instead of a dialog.
        assertEquals(sign.getString(R.string.toast_no_lottery_count), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun videoTaskFromHomeTaskCentreGrantsGold() {
        val main = AppStart.toHome()
        main.findViewById<View>(R.id.ll_task_center).performClick()
        val centre = follow(main, TaskCenterActivity::class.java)
        val list = centre.findViewById<RecyclerView>(R.id.rvList)
        StubBackend.await { (list.adapter?.itemCount ?: 0) > 0 }
        val before = serverGold()
        // the seed's second task is video_gold (20 gold a video, 5 a day)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_item_task_state).performClick()
        val reward = dialog()
        // After one video, the task's row must read 1 of 5.
        StubBackend.await { Screen.texts(centre).contains("观看视频(1/5)") }
        save(centre, reward, "9-task-video")
        assertEquals(before + 20, serverGold())
    }

    @Test
    fun hatchFromHomeBeginToNamedPet() {
        val main = AppStart.toHome()
        // host part: the cocos package download HomePresenter started, with FileDownloader's service bound in-process
        AppStart.bindDownloadService()
        // Builds the download service from the next service intent the application started and
        // delivers one start command.
        Robolectric.buildService(DownloadCocosPackageService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Reads has_update_cocos with a default of true, so a missing key keeps the wait going
        // until the service writes false.
        StubBackend.await { !KeyValueStore.getInstance().getBoolean("has_update_cocos", true) }

        main.findViewById<View>(R.id.rl_hatch_menu).performClick()
        val hatch = follow(main, HatchPetActivity::class.java)
        // The hatch page is ready once the obtain-pet text shows.
        StubBackend.await { Screen.texts(hatch).contains(hatch.getString(R.string.hatch_obtain_get_pet)) }
        hatch.findViewById<View>(R.id.iv_hatch).performClick()
        AppStart.confirmDialog() // 领养成功
        // the home's hatch menu counts down and the screen shows it
        StubBackend.await { Screen.texts(hatch).any { it.matches(Regex(".*\\d+:\\d+.*")) } }
        Screen.save(hatch, "9-hatch-countdown")
        tap(hatch.findViewById(R.id.iv_hatch)) // speed up through a reward video
        // The speed-up must end with the hatched text, and its dialog is saved before it is
        // confirmed.
        StubBackend.await { Screen.texts(hatch).contains(hatch.getString(R.string.hatch_pet_hatched)) }
        save(hatch, dialog(), "9-hatch-end")
        AppStart.confirmDialog() // 加速成功
        tap(hatch.findViewById(R.id.iv_hatch)) // born, after the hatch-out animation
        // Each check idles the main looper for 200 ms so the hatch-out animation advances; ?.
        // covers the name field not existing yet.
        StubBackend.await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            hatch.findViewById<EditText>(R.id.et_pet_name)?.isShown == true
        }
        hatch.findViewById<EditText>(R.id.et_pet_name).setText("蛋蛋")
        Screen.save(hatch, "9-hatch-born")
        hatch.findViewById<View>(R.id.iv_commit).performClick()
        StubBackend.await { hatch.isFinishing }
        var stored: String? = null
        // Reads the pet back from the server and joins status and name as status/name, so one
        // assertion covers both, for example FINISH's status with 蛋蛋.
        AppContext.createModel(DataModel::class.java).getPetProperty(ResourceUrls.instance.getPropertyUrl())
            .subscribe({ stored = "${it.petInfo?.hatchStatus}/${it.petInfo?.name}" }, {})
        StubBackend.await { stored != null }
        assertEquals("${HatchState.FINISH.status}/蛋蛋", stored)
    }
}
