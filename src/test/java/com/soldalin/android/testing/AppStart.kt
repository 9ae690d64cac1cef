package com.soldalin.android.testing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import android.widget.TextView
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Host part for runs: the start as StartAppTest does it (launcher, agreement, home), and following started screens. */
object AppStart {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The manifest's launcher with the agreement shown; returns the launcher activity. */
    fun launcher(): Activity {
        val component = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        // Built from a plain MAIN/LAUNCHER intent. Nothing here taps the agreement, so its dialog
        // stays shown for the caller.
        return Robolectric.buildActivity(cls, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
    }

    /** AppPages.home (launcher, agreement, MainActivity on the home tab filled by the server), after the visitor login. */
    fun toHome(): MainActivity =
        AppPages.home().also { StubBackend.await { com.soldalin.android.pet.UserSession.instance.userInfo != null } }

    /**
     * The end of the app's process: what the app keeps in memory (the session's user, the login state, the pet's
     * property, FileDownloader's link to its download service, the screens still registered on the event bus) goes with it, so that the
     * next test starts like a new process and not as the user this one logged in.
     */
    fun endProcess() {
        // The app context is null when FileDownloader was never set up in this process, and then
        // there is no binding to undo.
        if (com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext() != null) {
            com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService()
        }
        // its task database, connections and ids belong to the process too
        com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().setInitCustomMaker(null)
        com.soldalin.android.pet.UserSession.instance.saveUser(null, false)
        com.soldalin.android.pet.UserSession.instance.saveLogin(null)
        com.soldalin.android.pet.PetManager.instance.savePetProperty(null, isLocalOnly = true)
        com.soldalin.android.ui.login.state.LoginStateManager.instance.setState(com.soldalin.android.ui.login.state.GuestLoginState())
        // EventBus has no public list of its subscribers, so its private map is read. filter
        // copies the keys into a list, so unregister never changes the map while it is being
        // walked. AppDelegate stays registered.
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>)
            .keys.filter { it !is com.soldalin.android.app.AppDelegate }.forEach { bus.unregister(it) }
    }

    /**
     * Host part for FileDownloader: its download service, which runs in a process of its own on a device, bound here in
     * the app's process. Its handler takes over the message flow that the app's side listens on (one process here, two
     * on a device), so the app's side gets it back.
     */
    fun bindDownloadService() {
        // Only the binder from onBind is used. Every later bindService to this component receives
        // it.
        val downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), downloads.onBind(Intent()))
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
    }

    /** A person's tap on the 确认 (rl_dlg_right) of the dialog showing it, once it shows; the dialog closes. */
    fun confirmDialog() {
        var dialog: android.app.Dialog? = null
        StubBackend.await {
            // The newest shown dialog with a visible rl_dlg_right wins, so an older dialog
            // underneath is never the one tapped.
            dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs()
                .lastOrNull { it.isShowing && it.window?.decorView?.findViewById<android.view.View>(com.lorlelor.xxzc.R.id.rl_dlg_right)?.isShown == true }
            dialog != null
        }
        dialog!!.findViewById<android.view.View>(com.lorlelor.xxzc.R.id.rl_dlg_right).performClick()
        // The tap must close the dialog, or the test fails.
        org.junit.Assert.assertFalse(dialog!!.isShowing)
    }

    /**
     * Switches tabs through the same event the app listens for, and waits until the fragment
     * tagged "me" is visible. Returns the same activity.
     */
    fun toMe(main: MainActivity): MainActivity {
        EventBus.getDefault().post(JumpPageEvent(JumpPageEvent.ITEM_ME))
        StubBackend.await { main.supportFragmentManager.findFragmentByTag("me")?.isVisible == true }
        return main
    }

    /** The next started activity for [cls] (ARouter may start it a moment later from the main looper). */
    fun started(cls: Class<*>): Intent = startedTo(cls.name)

    fun startedTo(className: String): Intent = next { it.component?.className == className }

    /**
     * Matches a target set either by component or by setPackage.
     */
    fun startedToPackage(pkg: String): Intent = next { it.component?.packageName == pkg || it.`package` == pkg }

    /** The next activity started for a result into [cls], with its request code. */
    fun startedForResult(activity: Activity, cls: Class<*>): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        StubBackend.await {
            // Every started-for-result intent before the match is taken off the queue and dropped,
            // so a later call cannot find those.
            found = generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    private fun next(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        StubBackend.await {
            // Non-matching started activities before the match are consumed and lost for later
            // calls.
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)
            found != null
        }
        return found!!
    }

    /** Screen.save with [dialog]'s window drawn over the activity, where the window manager would place it. */
    fun saveWithDialog(activity: Activity, dialog: android.app.Dialog, name: String) {
        val file = Screen.save(activity, name)
        // The decoded bitmap is immutable, so a mutable copy is drawn on.
        val bitmap = android.graphics.BitmapFactory.decodeFile(file.path).copy(android.graphics.Bitmap.Config.ARGB_8888, true)
        val canvas = android.graphics.Canvas(bitmap)
        // Black at alpha 0x99 (153 of 255, about 60%) dims the activity as under a dialog.
        canvas.drawColor(0x99000000.toInt())
        val top = dialog.window!!.decorView
        top.measure(android.view.View.MeasureSpec.makeMeasureSpec(bitmap.width, android.view.View.MeasureSpec.AT_MOST),
            android.view.View.MeasureSpec.makeMeasureSpec(bitmap.height, android.view.View.MeasureSpec.AT_MOST))
        top.layout(0, 0, top.measuredWidth, top.measuredHeight)
        val bottom = dialog.window!!.attributes.gravity and android.view.Gravity.VERTICAL_GRAVITY_MASK == android.view.Gravity.BOTTOM
        // The dialog is always centred horizontally, and vertically only when not bottom-aligned.
        // E.g. a 1080x1920 bitmap and a 900x600 dialog give x 90, with y 660 when centred or 1320
        // at the bottom.
        canvas.translate((bitmap.width - top.width) / 2f, if (bottom) (bitmap.height - top.height).toFloat() else (bitmap.height - top.height) / 2f)
        top.draw(canvas)
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        println("  dialog texts: ${texts(top)}")
    }

    /**
     * Hidden views and blank texts are skipped, the same as Screen.texts.
     */
    private fun texts(view: android.view.View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Built from the intent the app started, so its extras reach the activity.
     */
    fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, started(cls)).setup().get()
}
