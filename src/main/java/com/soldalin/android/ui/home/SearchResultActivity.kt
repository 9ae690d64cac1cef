/*
 * Runs a keyword search and shows the matching pets in a three-column grid, switching a loading
 * controller between loading, content, empty and error states. ARouter injects the keyword in
 * injectArguments, and initView builds the list and starts the first search. The presenter answers
 * through the SearchView callbacks showSearchResult or bindCallback. The error page's retry
 * repeats the same search.
 */
package com.soldalin.android.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBar
import com.norrovex.core.ui.loading.LoadingController as LoadingAndRetryManager
import com.norrovex.lib.util.BundleBuilder
import com.soldalin.android.model.home.SearchEntity
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.adapter.PetDetailAdapter
import com.soldalin.android.ui.home.presenter.SearchResultPresenter
import com.soldalin.android.ui.statemap.ErrorPage
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * 检索结果界面
 */
@Route(path = "/app/SearchResultActivity")
class SearchResultActivity : ThirdPartActivity<SearchResultPresenter>(), SearchView {

    private lateinit var petAdapter: PetDetailAdapter
    private lateinit var loadingAndRetryManager: LoadingAndRetryManager

    // Defaults to empty and is filled from the "keyword" extra written by buildArguments.
    @JvmField
    @Autowired(name = "keyword")
    var keyword: String = ""

    @SuppressLint("CheckResult")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        tv_tool_title.text = getString(R.string.home_search_result)
        clicks(R.id.iv_back).subscribe { finish() }
        val searchResultView = rv_search_result
        searchResultView.layoutManager =
            GridLayoutManager(this, 3)
        petAdapter =
            PetDetailAdapter()
        searchResultView.adapter = petAdapter

        // Wraps the result list so that state pages replace it; its retry calls loadSearchResults
        // again with the unchanged keyword.
        loadingAndRetryManager = LoadingAndRetryManager(searchResultView, object : ErrorPage() {
            override fun onRetry() {
                loadSearchResults()
            }
        })
        loadSearchResults()
    }

    // Asks the presenter to search and switches to the loading state; the state changes again only
    // when one of the callbacks below arrives.
    private fun loadSearchResults() {
        presenter?.search(keyword)
        loadingAndRetryManager.showLoading()
    }

    override fun createPresenter(): SearchResultPresenter {
        return SearchResultPresenter(this)
    }

    // On a failed search the error page is shown, and its retry reruns the search.
    override fun bindCallback(error: ApiException) {
        loadingAndRetryManager.showError(error)
    }

    override fun showSearchResult(data: SearchEntity) {
        // A null rows list changes nothing, so the loading state stays on screen; an empty list
        // shows the empty page, and only a non-empty list replaces the adapter's items and shows
        // content.
        data.rows?.let {
            if (it.isEmpty()) {
                loadingAndRetryManager.showEmpty()
            } else {
                petAdapter.setList(data.rows)
                loadingAndRetryManager.showContent()
            }
        }
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        val rootView = from.inflate(R.layout.activity_search_result, parentView, false)
        return rootView
    }

    override fun injectArguments(bundle: Bundle?) {
        // Fills keyword from the launch extras, which loadSearchResults later passes to the
        // presenter.
        ARouter.getInstance().inject(this)
    }

    override fun setupStatusBar(statusBar: StatusBar) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBar.Mode.OCCUPY_VIEW)
    }

    companion object SearchResultArgs {
        fun buildArguments(petId: String): Bundle {
            return BundleBuilder.withString("keyword", petId).build()
        }
    }
}
