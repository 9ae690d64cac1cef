/*
 * Robolectric tests for the floating pet window. Before each test a pet is saved through
 * PetRepository, which also opens a FloatWindowView, and that window is then closed so every test
 * starts with none. Tests open the window through SuspendWindowManager and find it among the views
 * the shadowed WindowManager holds. They run the main looper by hand so queued state changes apply
 * before assertions. Overlay permission is set per test through ShadowSettings, and the pet is
 * driven by handler messages and EventBus posts, checked through curPetState and the drawable
 * shown.
 */
package com.soldalin.android.floating

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import com.soldalin.android.core.view.FloatWindowView
import com.soldalin.android.floating.data.PetRepository
import com.soldalin.android.floating.window.SuspendWindowManager
import com.soldalin.android.model.KeyBoardEvent
import com.soldalin.android.model.PetSetting
import com.soldalin.android.model.home.PetConfigEntity
import com.soldalin.android.model.home.PetInfo
import com.soldalin.android.pet.action2.FlagState
import com.soldalin.android.pet.model.GifMaps
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Floating pet: SuspendWindowManager -> FloatWindowView in the WindowManager, driven by ActionDispatcherImpl. */
@RunWith(RobolectricTestRunner::class)
class FloatingPetTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * All tests share whatever getInstance returns, so savePet and close both call closeWindow to
     * leave no pet window open between tests.
     */
    private val manager get() = SuspendWindowManager.getInstance()
    /**
     * Only FloatWindowView instances among the views added to the application's WindowManager are
     * kept, so other windows do not change the size checks.
     */
    private fun petWindows() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views.filterIsInstance<FloatWindowView>()
    /**
     * Runs the tasks queued on the main looper, so whatever the view posted is applied before the
     * assertions read it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The opened pet as PetDetailActivity saves it: config plus one unpacked GIF per state. */
    @Before
    fun savePet() {
        val dir = File(app.cacheDir, "pet").apply { mkdirs() }
        // Fourteen states, each written to its own file; the index i is put into pixel (0,0), so
        // "stand" gets colour 0 and "fly" (index 3) gets colour 3, and no two files are equal.
        val states = listOf("stand", "run", "climb", "fly", "capture", "leave", "sleepy", "sleeping", "wakeup", "hunger", "dirty", "folder", "special", "other")
        val gifs = GifMaps().apply {
            entries = states.mapIndexed { i, s ->
                GifMaps.GifMapEntry(s, "$s.gif", 0, 0, 1000, 1, null).apply {
                    path = File(dir, name).apply { ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, i) }, "gif", this) }.path
                }
            }.toMutableList()
        }
        val config = PetConfigEntity.PetConfig(jumpTime = 0.5f, leapTime = 1f, runSpeed = 4, climbSpeed = 3, jumpDistance = 60, isSpecial = 1, actionsGif = null)
        // saving the opened pet (PetDetailActivity) opens it too
        ShadowSettings.setCanDrawOverlays(true)
        // With overlay permission granted, savePet also opens the window, which the next line
        // checks before closeWindow removes it.
        PetRepository.instance.savePet(app, PetInfo("101", PetConfigEntity(config), gifs, PetSetting(200, 200, 1f, 4)))
        assertEquals(1, petWindows().size)
        manager.closeWindow()
    }

    @After
    fun close() = manager.closeWindow()

    @Test
    fun permissionGrantedOpensPetWindowThatFallsAndToggleClosesIt() {
        ShadowSettings.setCanDrawOverlays(true)
        manager.openSuspendWindow(app)
        val view = petWindows().single()
        idle()
        // After the first idle the test expects state 1001, and the fly state's drawable must be
        // the one shown.
        assertEquals(1001, view.curPetState)
        assertSame(view.pet.flyState.drawable, view.petView.drawable)

        // toggleWindow on an open window closes it, leaving no FloatWindowView.
        manager.toggleWindow(app)
        assertTrue(petWindows().isEmpty())
    }

    @Test
    fun withoutPermissionNoWindowAndTheOverlaySettingIsAsked() {
        ShadowSettings.setCanDrawOverlays(false)
        // With overlays refused, toggleWindow adds no window and instead starts the
        // overlay-permission settings screen, seen as the next activity started on the
        // application.
        manager.toggleWindow(app)
        assertTrue(petWindows().isEmpty())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun statesAndEventsSwitchTheShownAction() {
        ShadowSettings.setCanDrawOverlays(true)
        manager.openSuspendWindow(app)
        val view = petWindows().single()
        idle()
        // Message 1013 goes straight to the view's handler; after idle the stand drawable must be
        // shown.
        view.handler.sendEmptyMessage(1013)
        idle()
        assertSame(view.pet.standState.drawable, view.petView.drawable)
        // keyboard up folds the pet to the wall
        EventBus.getDefault().post(KeyBoardEvent(true))
        idle()
        // After the keyboard event and idle, the state must be 1002 with the folder drawable
        // shown.
        assertEquals(1002, view.curPetState)
        assertSame(view.pet.folderState.drawable, view.petView.drawable)
        // a game in front hides it
        EventBus.getDefault().post(FlagState(true))
        // Visibility is checked right after the post, with no idle() between.
        assertEquals(View.INVISIBLE, view.visibility)
    }
}
