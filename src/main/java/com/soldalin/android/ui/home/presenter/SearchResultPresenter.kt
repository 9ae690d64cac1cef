/*
 * Sends a keyword search to the server and hands any non-null result to the view. Errors go to the
 * view's bindCallback, and the request is dropped once the view is destroyed.
 */
package com.soldalin.android.ui.home.presenter

import android.annotation.SuppressLint
import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.ui.home.SearchView

/**
 * 检索结果：按关键词搜索宠物
 */
@SuppressLint("CheckResult")
class SearchResultPresenter(v: SearchView) : CommonPresenter<SearchView>(v) {

    fun search(keyword: String) {
        mModel.searchPet(mapOf("keyword" to keyword))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { mRootView.bindCallback(it) }) { response ->
                response.data?.let { mRootView.showSearchResult(it) }
            }
    }
}
