/*
 * Switches the target between the loading and content views, telling the adapter the new loading
 * state first. Both the adapter and the layout from LoadingController must be non-null when either
 * method runs.
 */
package com.soldalin.android.ui.web

import com.norrovex.core.ui.loading.LoadingAndRetryLayout
import com.norrovex.core.ui.loading.LoadingCallback as LoadingStatusAdapter
import com.norrovex.core.ui.loading.LoadingController as LoadingWrapper

class WebLoadingWrapper(
    target: Any?,
    retry: LoadingStatusAdapter?
) : LoadingWrapper(target, retry) {

    override fun showContent() {
        adapter!!.onLoadingChanged(false)
        val loadingLayout: LoadingAndRetryLayout = layout!!
        loadingLayout.showContent()
    }

    override fun showLoading() {
        adapter!!.onLoadingChanged(true)
        val loadingLayout: LoadingAndRetryLayout = layout!!
        loadingLayout.showLoading()
    }
}
