/*
 * Shows a list of activities in a RecyclerView, wrapped by a loading controller that switches
 * between loading, content, empty and error states. initView sets the title, the back click, the
 * edge effect and the adapter, and then starts a load. The presenter's callback decides the state
 * from the list it returns, and the error page's retry runs the same load again.
 */
package com.soldalin.android.ui.discover

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.norrovex.core.ui.loading.LoadingController as LoadingHelper
import com.norrovex.lib.adapter.anim.SpringEdgeEffect
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.MoreActivitiesAdapter
import com.soldalin.android.ui.statemap.ErrorPage

/**
 * 更多活动
 */
@Route(path = "/app/DiscoverActivitiesActivity")
class DiscoverActivitiesActivity : ThirdPartActivity<DiscoverActivitiesPresenter>() {
    /**
     * Built on first use, which happens in loadActivities at the end of initView, so the
     * RecyclerView lookup runs once the content view is in place.
     */
    private val loadingHelper by lazy {
        LoadingHelper(findViewById<RecyclerView>(ViewIds.rv_more_activities), object : ErrorPage() {
            override fun onRetry() {
                loadActivities()
            }
        })
    }
    /**
     * Assigned in initView before the first load; every successful callback replaces its whole
     * list.
     */
    private lateinit var moreActivitiesAdapter: MoreActivitiesAdapter

    @SuppressLint("CheckResult")
    override fun initView(contentView: View, bundle: Bundle?) {
        val titleView = findViewById<TextView>(ViewIds.tv_tool_title)
        titleView.text = getString(R.string.discover_more_activities)

        clicks(R.id.iv_back).subscribe { finish() }

        val rvMore = findViewById<RecyclerView>(ViewIds.rv_more_activities)
        rvMore.edgeEffectFactory = SpringEdgeEffect(1)
        moreActivitiesAdapter = MoreActivitiesAdapter()
        rvMore.adapter = moreActivitiesAdapter

        loadActivities()
    }

    override fun createPresenter(): DiscoverActivitiesPresenter {
        return DiscoverActivitiesPresenter(this)
    }

    override fun createView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_discover, parentView, false)
    }

    override fun setupStatusBar(statusBar: StatusBarConfig) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBarConfig.Mode.OCCUPY_VIEW)
    }

    /**
     * Maps the callback in three cases. A non-empty list, for example 3 activities, fills the
     * adapter and shows the content. An empty list shows the empty state. Null, which the
     * presenter passes on a request error or when the response has no data, shows the error page
     * with the no-network text.
     */
    private fun loadActivities() {
        loadingHelper.showLoading()
        presenter?.loadActivities {
            if (!it.isNullOrEmpty()) {
                moreActivitiesAdapter.setList(it)
                loadingHelper.showContent()
            } else if (it != null && it.isEmpty()) {
                loadingHelper.showEmpty()
            } else {
                loadingHelper.showError(ApiException(-90001, getString(R.string.error_no_network)))
            }
        }
    }
}
