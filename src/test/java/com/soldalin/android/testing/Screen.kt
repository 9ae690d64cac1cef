/*
 * Shows tests what an activity displays. settle runs the main looper and lays the window out
 * again, and texts collects visible non-blank TextView text in tree order. save settles, draws the
 * window into a PNG under target/screens/ and prints its texts.
 */
package com.soldalin.android.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/**
 * Host part for runs: what a person sees — the shown activity's visible texts, and a PNG of its window under
 * target/screens/.
 */
object Screen {
    /** lets the main looper run pending frames so that what arrived is laid out */
    fun settle(activity: Activity) {
        // Five rounds of up to 100 ms of looper time each, with a full measure and layout at the
        // window's current size after every round, so content from later tasks is laid out too.
        repeat(5) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, root.width, root.height)
        }
    }

    fun texts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(view: View) {
            // A view that is not shown hides its whole subtree, so nothing under it is collected.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    fun save(activity: Activity, name: String): File {
        settle(activity)
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the window has no size yet.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.name} -> $file\n  texts: ${texts(activity)}")
        return file
    }
}
