/*
 * Turns page-numbered requests into the first-page and next-page loads of ListPresenter;
 * subclasses only supply requestPage. pageId and totalPage change only after a successful response
 * that is either initial or non-empty, so a failed next-page request can simply be retried.
 */
package com.soldalin.android.ui.list.present

import android.annotation.SuppressLint
import app.common.base.network.error.subscribeApi
import com.norrovex.core.base.BasePresenter
import com.norrovex.core.base.BaseView
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import io.reactivex.Observable
import lib.frame.core.model.ApiResponse
import lib.frame.core.model.ListData as PageData

/**
 * 按页码请求的分页 Presenter：子类只给出某一页的请求
 */
abstract class BaseListPresent<D, M, V : BaseView>(
    @JvmField protected val mModel: M,
    @JvmField protected val mRootView: V
) : BasePresenter(), ListPresenter<D> {

    /** 已加载到的页码（从 1 开始） */
    private var pageId = 0

    /** 服务端的总页数 */
    private var totalPage = 0

    abstract fun requestPage(pageId: Int): Observable<ApiResponse<PageData<D>>>

    @SuppressLint("CheckResult")
    override fun load(isInitial: Boolean, callback: ListCallback<D>) {
        // e.g. after pages 1 and 2 loaded, the next load asks for page 3; an initial load always
        // restarts at 1.
        val page = if (isInitial) 1 else pageId + 1
        // 已到最后一页：不再请求，告诉列表没有更多
        if (!isInitial && page > totalPage) {
            // With totalPage 3 and pageId 3, page 4 is refused here with NO_MORE; before any
            // successful load totalPage is 0, so a non-initial load also ends here.
            callback.onError(ApiException(NO_MORE, "没有更多数据"))
            return
        }
        requestPage(page).subscribeApi(onError = { callback.onError(it) }) {
            val data = it.data
            val rows = data?.rows.orEmpty()
            // An empty first page is passed on as a success; only an empty later page means no
            // more.
            if (!isInitial && rows.isEmpty()) {
                callback.onError(ApiException(NO_MORE, "没有更多数据"))
                return@subscribeApi
            }
            pageId = page
            // A missing totalPage falls back to the page just loaded, so the next load stops with
            // NO_MORE.
            totalPage = data?.totalPage ?: page
            callback.onSuccess(rows)
        }
    }

    companion object {
        /** ErrorThrowable.isEmpty() 的错误码 */
        const val NO_MORE = -90004
    }
}
