/*
 * Covers two widgets under Robolectric. TagFlowLayout builds one child per adapter item and
 * reports a tag click by position. Banner autoplay advances pages on its delay and wraps from the
 * last page back to the first.
 */
package com.norrovex.lib.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.norrovex.lib.widget.banner.Banner
import com.norrovex.lib.widget.banner.holder.BannerViewHolder
import com.norrovex.lib.widget.flow.FlowLayout
import com.norrovex.lib.widget.flow.TagAdapter
import com.norrovex.lib.widget.flow.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FlowAndBannerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test fun tagClickReportsItsPosition() {
        val flow = TagFlowLayout(context, null)
        // Assigning the adapter creates the children at once, one TextView per string, without any
        // layout pass.
        flow.adapter = object : TagAdapter<String>(listOf("cat", "dog")) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View = TextView(context).apply { text = t }
        }
        var clicked = -1
        flow.setOnTagClickListener { _, position, _ -> clicked = position; true }
        // The listener returns true and records the clicked child's index, which is 1 for dog.
        flow.getChildAt(1).performClick()
        assertEquals(2, flow.childCount)
        assertEquals(1, clicked)
    }

    @Test fun autoPlayPagesToTheIndicatorAndWraps() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val banner = Banner(activity, null)
        activity.setContentView(banner)
        val pages = ArrayList<Int>()
        banner.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { pages.add(position) }
        })
        // With two pages and a 1000 ms delay, each one-second idle of the main looper fires one
        // autoplay step. The first selects page 1 and the second wraps to page 0, giving [1, 0].
        banner.setAutoPlay(true).setPages(listOf("a", "b"), BannerViewHolder<String> { c, _, _ -> View(c) }).setDelayTime(1000).start()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf(1, 0), pages)
    }
}
