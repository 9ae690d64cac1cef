/*
 * Opens a pet from its detail page under Robolectric, with a local backend per test. It finds the
 * pet's FloatWindowView among the views the window manager holds and drives it with looper time,
 * synthetic touches and clicks. The tests cover the pet's changing state, a drag to the left edge,
 * the tap menu's fold and disturb buttons, the Me page switch that removes and restores the
 * window, and the tip dialog shown when overlays are not allowed.
 */
package com.soldalin.android.floating

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lorlelor.xxzc.R
import com.norrovex.lib.widget.LToggleButton
import com.soldalin.android.core.view.FloatWindowView
import com.soldalin.android.floating.window.SuspendWindowManager
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.pet.PetOpenManager
import com.soldalin.android.testing.AppPages
import com.soldalin.android.testing.AppStart
import com.soldalin.android.testing.StubBackend
import com.soldalin.android.ui.MainActivity
import com.soldalin.android.ui.dialog.PetSettingDialog
import com.soldalin.android.ui.dialog.SuspendTipDialog
import com.soldalin.android.ui.home.PetDetailActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** Job 6 from the app's start: a pet opened on its detail page floats over the app; gestures, menu, Me switch. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FloatingPetFromAppTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's window manager shadow records every view added as a window, so this lists the
     * pet, its menu and any other overlay windows.
     */
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views
    private fun petWindows() = windows().filterIsInstance<FloatWindowView>()

    @Before
    fun start() {
        server = StubBackend.start()
    }

    @After
    fun stop() {
        // The window is closed first, through the same singleton manager that opened it, before
        // the process state ends and the server stops.
        SuspendWindowManager.getInstance().closeWindow()
        AppStart.endProcess()
        server.stop()
    }

    /** Lets the pet's handler and animators run for [ms] of app time. */
    private fun run(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** The same in real time too, for the moves that time themselves by the wall clock (EdgeHideAction). */
    private fun runReal(ms: Long) = repeat((ms / 50).toInt()) { Thread.sleep(50); run(50) }

    private fun allowStorage() =
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Home -> 橘猫's detail -> open (reward ad) -> the setting dialog confirmed: the pet's window is shown. */
    private fun openFromDetail(): Pair<PetDetailActivity, FloatWindowView> {
        // Overlays are allowed before the click, so the setting dialog appears rather than
        // SuspendTipDialog.
        val detail = AppPages.petDetail("橘猫")
        allowStorage()
        ShadowSettings.setCanDrawOverlays(true)
        detail.findViewById<View>(R.id.btn_open_visitor).performClick()
        StubBackend.await { ShadowDialog.getLatestDialog() is PetSettingDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dlg_confirm).performClick()
        // single() also fails if opening added more than one pet window.
        StubBackend.await { petWindows().isNotEmpty() }
        return detail to petWindows().single()
    }

    /**
     * Every event shares the gesture's down time, carries its own event time, and is recycled
     * after dispatch.
     */
    private fun touch(view: View, down: Long, at: Long, action: Int, x: Float, y: Float) =
        MotionEvent.obtain(down, at, action, x, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }

    @Test
    fun openingAPetFromItsDetailPageFloatsItOverTheAppAndTheMeSwitchClosesAndReopensIt() {
        val (detail, pet) = openFromDetail()
        // Opening marks id 101 as open in PetOpenManager.
        assertTrue(PetOpenManager.instance.isOpened("101"))
        // opening leaves for the launcher, the pet stays on top
        assertEquals(Intent.CATEGORY_HOME, shadowOf(detail).nextStartedActivity.categories.single())
        // run(0) runs only what is already due. Then 80 steps of 250 ms, twenty seconds of app
        // time, collect each distinct state and drawable, and at least two states must appear.
        run(0)
        val states = linkedSetOf(pet.curPetState)
        val frames = linkedSetOf<Any>(pet.petView.drawable)
        repeat(80) {
            run(250)
            states.add(pet.curPetState)
            frames.add(pet.petView.drawable)
        }
        assertTrue("states $states", states.size >= 2 && frames.isNotEmpty())
        AppPages.saveScreen(detail, "7-floating-over-detail")

        // After going home and then to the Me page, the same single pet window is still present.
        val main = AppPages.home()
        EventBus.getDefault().post(JumpPageEvent(JumpPageEvent.ITEM_ME))
        StubBackend.await { main.supportFragmentManager.findFragmentByTag("me")?.isVisible == true }
        val reopened = petWindows().single()
        // Collects the menu view and, where they exist, the speech bubble and effect views, since
        // these are windows too and must go away with the pet.
        val overlays = listOfNotNull(reopened.menuAction.menuView, reopened.speakAction?.bubbleView, reopened.specialAction?.effectView)
        val switch = main.findViewById<LToggleButton>(R.id.tbtn_suspend)
        // The first click turns floating off and removes all of these windows. The second click
        // turns it back on, and after one second exactly one pet window exists again.
        switch.performClick()
        assertTrue(windows().none { it === reopened || it in overlays })
        switch.performClick()
        run(1000)
        assertEquals(1, petWindows().size)
        AppPages.saveScreen(main, "7-floating-me-switch")
    }

    @Test
    fun aDragMovesTheWindowAndReleasingAtTheLeftSideClimbsThatSide() {
        val (detail, pet) = openFromDetail()
        // Half a second of app time passes before the drag starts.
        run(500)
        val t = SystemClock.uptimeMillis()
        // The finger goes down at (10, 10) and moves to x -40, y 300. The window's y of 290 equals
        // the finger's vertical travel, 300 minus 10, and x ends at or past the left edge.
        touch(pet, t, t, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(pet, t, t + 100, MotionEvent.ACTION_MOVE, 60f, 200f)
        touch(pet, t, t + 200, MotionEvent.ACTION_MOVE, 20f, 300f)
        touch(pet, t, t + 300, MotionEvent.ACTION_MOVE, -40f, 300f)
        // run(0) lets queued updates apply before the state is read; it is 1011 while the finger
        // is still down.
        assertEquals(1011, run(0).let { pet.curPetState })
        assertTrue("x ${pet.params.x}", pet.params.x <= 0)
        assertEquals(290, pet.params.y)
        // The finger lifts at the same point, one second after the last move, and the state must
        // then be 1005 or 1006.
        touch(pet, t, t + 1300, MotionEvent.ACTION_UP, -40f, 300f)
        run(0)
        assertTrue("state ${pet.curPetState}", pet.curPetState in listOf(1005, 1006))
        run(1000)
        AppPages.saveScreen(detail, "7-floating-drag-left")
    }

    @Test
    fun aTapShowsTheMenuWhoseFoldAndDisturbButtonsChangeTheState() {
        // tapped in its first fall: the later states follow wall-clock walks and random picks
        val (detail, pet) = openFromDetail()
        run(0)
        val menu = pet.menuAction
        // A down and an up at the same point 50 ms apart count as a tap, not a drag.
        fun tap() {
            val t = SystemClock.uptimeMillis()
            touch(pet, t, t, MotionEvent.ACTION_DOWN, 20f, 20f)
            touch(pet, t, t + 50, MotionEvent.ACTION_UP, 20f, 20f)
            run(0)
        }
        tap()
        // After one tap and run(0), the menu is already showing.
        assertTrue(menu.isMenuShowing)
        assertEquals(View.VISIBLE, menu.menuView.visibility)
        run(800)
        // the buttons have moved out to the menu's edges, inside its window
        assertEquals(app.resources.getDimensionPixelSize(R.dimen.MenuContainerSize), menu.menuView.width)
        AppPages.saveScreen(detail, "7-floating-menu")

        // The fold waits on real time, so runReal is used here; the pet ends folded in state 1002.
        menu.foldButton.performClick()
        runReal(800)
        assertEquals(1002, pet.curPetState)
        assertTrue(pet.isFold)

        tap()
        assertTrue(menu.isMenuShowing)
        // Within 500 ms of app time, disturb clears the fold and sets state 1022.
        menu.disturbButton.performClick()
        run(500)
        assertEquals(1022, pet.curPetState)
        assertTrue(pet.isDisturb && !pet.isFold)
    }

    @Test
    fun withoutTheOverlayPermissionTheTipDialogShowsAndNoWindow() {
        val detail = AppPages.petDetail("橘猫")
        allowStorage()
        // With overlays refused, the click shows SuspendTipDialog at once, with no await, and no
        // pet window is added.
        ShadowSettings.setCanDrawOverlays(false)
        detail.findViewById<View>(R.id.btn_open_visitor).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is SuspendTipDialog)
        assertTrue(petWindows().isEmpty())
        AppPages.saveScreen(detail, "7-floating-tip")
    }
}
