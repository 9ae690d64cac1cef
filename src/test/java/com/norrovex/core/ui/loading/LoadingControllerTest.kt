/*
 * Walks one LoadingController through the loading, error, content and empty states over a TextView
 * inside a FrameLayout. After each step it checks which view is visible, and it checks that the
 * error page's retry button calls onRetry.
 */
package com.norrovex.core.ui.loading

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.soldalin.android.ui.statemap.ErrorPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The list screens wrap their content in LoadingController + ErrorPage: one state shows at a time, retry reaches the screen. */
@RunWith(RobolectricTestRunner::class)
class LoadingControllerTest {

    @Test
    fun switchesStatesAndRetryButtonCallsOnRetry() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = TextView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(content) })
        var retries = 0
        // The ErrorPage subclass counts retries so the test can see the button click arrive.
        val controller = LoadingController(content, object : ErrorPage() {
            override fun onRetry() { retries++ }
        })
        // layout holds the state views; loadingView, retryView and emptyView are read from it
        // after the matching show call.
        val layout = controller.layout!!

        controller.showLoading()
        assertTrue(layout.isLoadingShowing())
        assertEquals(View.GONE, content.visibility)

        // The exception's message becomes the error text, and the retry view replaces the loading
        // view.
        controller.showError(ApiException(-90001, "网络不给力"))
        val retryView = layout.retryView!!
        assertEquals(View.VISIBLE, retryView.visibility)
        assertEquals(View.GONE, layout.loadingView!!.visibility)
        assertEquals("网络不给力", retryView.findViewById<TextView>(R.id.tvErrorText).text.toString())
        retryView.findViewById<View>(R.id.tvReloadButton).performClick()
        assertEquals(1, retries)

        // Each show call hides the view shown before it: content hides the retry view, and empty
        // hides the content.
        controller.showContent()
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, retryView.visibility)

        controller.showEmpty()
        val emptyView = layout.emptyView!!
        assertEquals(View.VISIBLE, emptyView.visibility)
        assertEquals(View.GONE, content.visibility)
        // The empty view's text comes from the loading_error_empty resource.
        assertEquals(activity.getString(R.string.loading_error_empty),
            emptyView.findViewById<TextView>(R.id.tvEmptyIcon).text.toString())
    }
}
