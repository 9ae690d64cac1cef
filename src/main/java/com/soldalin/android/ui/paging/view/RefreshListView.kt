/*
 * Implements ListContainer by inflating one of two layouts into the stub, chosen by whether
 * refresh is enabled. It then finds the RecyclerView, sets its layout manager and applies any item
 * decoration. With refresh on, the SwipeRefreshLayout is tinted with the primary color and
 * forwards pull-to-refresh to the listener through RefreshDelegate. With refresh off, the inflated
 * root itself is cast to RecyclerView. init must run before view or recyclerView is read, because
 * both return lateinit fields.
 */
package com.soldalin.android.ui.paging.view

import android.content.Context
import android.view.View
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorlelor.xxzc.R
import com.soldalin.android.ui.paging.PagingOptions

class RefreshListView : ListContainer {
    lateinit var refreshLoadMoreListView: View
    lateinit var mRecyclerView: RecyclerView
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun init(context: Context, config: PagingOptions, viewStub: ViewStub, listener: RefreshListener) {
        viewStub.layoutResource = if (config.refreshEnabled) R.layout.layout_list_refresh else R.layout.layout_list
        refreshLoadMoreListView = viewStub.inflate()
        if (config.refreshEnabled) {
            // When no view with id swipeLayout is found, the let block is skipped, so there is no
            // tint, no listener, and setRefreshing does nothing.
            swipeRefreshLayout = refreshLoadMoreListView.findViewById(R.id.swipeLayout)
            swipeRefreshLayout?.let {
                it.setColorSchemeColors(*intArrayOf(ContextCompat.getColor(it.context, R.color.colorPrimary)))
                it.setOnRefreshListener(RefreshDelegate(listener))
            }
        }

        // The branch depends on the runtime type of the inflated root, not on the config. A
        // SwipeRefreshLayout root has rvList looked up inside it; any other root must itself be a
        // RecyclerView or the cast throws.
        mRecyclerView = if (refreshLoadMoreListView is SwipeRefreshLayout) {
            refreshLoadMoreListView.findViewById<View>(R.id.rvList) as RecyclerView
        } else {
            refreshLoadMoreListView as RecyclerView
        }
        // A LinearLayoutManager is the fallback only when neither the view nor the config supplies
        // one; otherwise a non-null config value is assigned.
        if (mRecyclerView.layoutManager == null && config.layoutManager == null) {
            // For example, a RecyclerView that gets a manager from its layout XML, with a null
            // config.layoutManager, keeps its own manager. A non-null config manager replaces
            // whatever was there.
            mRecyclerView.layoutManager = LinearLayoutManager(context)
        } else if (config.layoutManager != null) {
            // You should set recyclerView.setLayoutManager() before.
            mRecyclerView.layoutManager = config.layoutManager
        }
        // The decoration from the config is added only when it is non-null.
        config.itemDecoration?.also { mRecyclerView.addItemDecoration(it) }
    }

    override val view: View get() = refreshLoadMoreListView

    override val recyclerView: RecyclerView get() = mRecyclerView

    /**
     * With refresh disabled, swipeRefreshLayout stays null and this call has no effect.
     */
    override fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout?.let {
            it.isRefreshing = refreshing
        }
    }

    /**
     * Adapts the SwipeRefreshLayout callback to RefreshListener, so the paging code depends only
     * on its own interface.
     */
    private class RefreshDelegate(private val listener: RefreshListener) :
        SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            listener.onRefresh()
        }
    }
}
