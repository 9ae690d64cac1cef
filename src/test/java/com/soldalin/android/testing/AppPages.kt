package com.soldalin.android.testing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.WindowManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlelor.xxzc.R
import com.soldalin.android.ui.MainActivity
import com.soldalin.android.ui.core.PreviewActionView
import com.soldalin.android.ui.dialog.AgreementPrivacyDialog
import com.soldalin.android.ui.home.PetDetailActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File

/**
 * Host part for tests that walk the app from its start: launcher -> agreement -> MainActivity (as StartAppTest),
 * then the screens the app starts (ARouter starts them through the app context, an Intent through the activity).
 */
object AppPages {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The launcher, the agreement if shown, then MainActivity on the home tab with the server's list. */
    fun home(): MainActivity {
        RouteTables.install()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start and resume, so by the next line any agreement dialog the
        // launcher shows is already up. The launcher class comes from the manifest at run time.
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        (ShadowDialog.getLatestDialog() as? AgreementPrivacyDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvSure)?.performClick()
        val main = follow(splash, MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.rv_home)
        // A count of 1 is the banner header alone, so waiting for more than 1 means the server's
        // answer has arrived.
        StubBackend.await { (list.adapter?.itemCount ?: 0) > 1 } // the banner header and the server's sections
        return main
    }

    /** Home -> the pet's item -> its detail page, loaded with the preview running. */
    fun petDetail(name: String): PetDetailActivity {
        val main = home()
        clickItem(main, main.findViewById(R.id.rv_home), name)
        val detail = follow(main, PetDetailActivity::class.java)
        StubBackend.await { detail.findViewById<PreviewActionView>(R.id.preview_action).isShowing }
        return detail
    }

    /** The next activity the app started from [from], built and set up. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        StubBackend.await {
            // nextStartedActivity removes the intent it returns, so each follow call takes one
            // started screen. The activity's own starts are checked before the app context's.
            next = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            next != null
        }
        // If some other screen was started first, the test fails here instead of building the
        // wrong class from its intent.
        assertEquals(cls.name, next!!.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Clicks the item of [list] whose texts include [text], once the list shows it. */
    fun clickItem(activity: Activity, list: RecyclerView, text: String) {
        var item: View? = null
        StubBackend.await {
            Screen.settle(activity)
            // Only attached children are searched, so the item must be laid out on screen.
            // Settling each round lets rows that arrived late get attached.
            item = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
            item != null
        }
        item!!.performClick()
    }

    /**
     * Collects the text of every descendant TextView in tree order, hidden ones included, unlike
     * Screen.texts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Like Screen.save, but with every window shown over the activity (dialogs centred, the floating pet's windows at
     * their x/y), as a person sees the screen.
     */
    fun saveScreen(activity: Activity, name: String): File {
        Screen.settle(activity)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        for (view in Shadow.extract<ShadowWindowManagerImpl>(wm).views) {
            val lp = view.layoutParams as WindowManager.LayoutParams
            // other activities' windows lie behind this one
            if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || !view.isShown) continue
            // A window that was never laid out has width 0 and would draw nothing. Measuring
            // AT_MOST the screen lets a wrap_content window keep its own size.
            if (view.width == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.AT_MOST))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            }
            // A horizontally centred window is placed in the middle on both axes. Any other window
            // is drawn at lp.x/lp.y from the top left, e.g. root 1080 wide and window 800 wide
            // gives x = 140.
            val centred = lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL
            // save and restore make each window's translate start from the origin again rather
            // than adding to the last one.
            canvas.save()
            canvas.translate(if (centred) (root.width - view.width) / 2f else lp.x.toFloat(), if (centred) (root.height - view.height) / 2f else lp.y.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/$name.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} + windows -> $file\n  texts: ${Screen.texts(activity)}")
        return file
    }
}
