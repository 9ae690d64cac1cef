/*
 * Holds the list settings and builds them through Builder. By default refresh, load-more and
 * showEmpty are on, loadType is DEFAULT, and no data, decoration or layout manager is set.
 */
package com.soldalin.android.ui.paging

import androidx.recyclerview.widget.RecyclerView
import com.soldalin.android.ui.loading.Scene as ErrorPageStyle

class PagingOptions private constructor() {
    var data: Any? = null
        private set
    var itemDecoration: RecyclerView.ItemDecoration? = null
        private set
    var layoutManager: RecyclerView.LayoutManager? = null
    var refreshEnabled = true
    var loadMoreEnabled = true
    var showEmpty = true
    var loadType = ErrorPageStyle.DEFAULT
        private set

    class Builder {
        private val options = PagingOptions()

        fun showEmpty(show: Boolean) = apply { options.showEmpty = show }
        fun layoutManager(layoutManager: RecyclerView.LayoutManager) =
            apply { options.layoutManager = layoutManager }

        fun loadMoreEnabled(enabled: Boolean) = apply { options.loadMoreEnabled = enabled }
        fun refreshEnabled(enabled: Boolean) = apply { options.refreshEnabled = enabled }

        /**
         * This returns the builder's single instance, so setters called after build still change
         * the object already returned.
         */
        fun build() = options

    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
