/*
 * Runs a paged list: create stores an adapter, a presenter and a list container, then initView
 * sets up the container, a loading/error page and the adapter's load-more hook. A refresh sets
 * isInitial to true and asks the presenter for the first page. A load-more event sets it to false
 * and asks for the next page. Both results arrive through one shared ListCallback, which either
 * replaces or appends items and sends errors to the full error page or the load-more footer. The
 * constructor is private, so create is the entry point, and it sets every field before initView
 * reads them.
 */
package com.soldalin.android.ui.paging

import android.content.Context
import android.view.ViewStub
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.norrovex.core.ui.loading.LoadingController as LoadingHelper
import com.norrovex.core.ui.loading.LoadingCallback as LoadingListener
import com.norrovex.lib.adapter.recycler.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import com.soldalin.android.ui.list.present.ListCallback
import com.soldalin.android.ui.list.present.ListPresenter
import com.soldalin.android.ui.paging.view.ListContainer
import com.soldalin.android.ui.paging.view.RefreshListView
import com.soldalin.android.ui.paging.view.RefreshListener
import com.soldalin.android.ui.statemap.ErrorPage

class PagingController<D> {

    private var pagingView: ListContainer? = null
    private var adapter: BaseQuickAdapter<D, BaseViewHolder>? = null
    private val context: Context
    private var presenter: ListPresenter<D>? = null
    private var options: PagingOptions? = null
    private var loadingListener: LoadingListener? = null
    private var loadingView: LoadingHelper? = null
    private var viewStub: ViewStub
    /**
     * True means the next presenter result is handled as a first page; refresh and onLoadFinished
     * set it, and the callback reads it.
     */
    private var isInitial = true
    /**
     * Called by the default error page's retry click; it stays a no-op unless set from inside this
     * class.
     */
    var onRetry: () -> Unit = {}
        private set

    /**
     * One callback object is reused for every load, and it reads isInitial when a result arrives,
     * not when the request was made.
     */
    private val listenerLazy = lazy {
        object : ListCallback<D> {
            override fun onError(errorThrowable: ApiException) {
                updateLoadMore()
                // On a first page, a recoverable error only hides the loader, while any other
                // error covers the list with the error page.
                if (isInitial) {
                    if (errorThrowable.isRecoverable()) {
                        hideLoading()
                    } else {
                        showError(errorThrowable)
                    }
                } else {
                    // On later pages, a recoverable error marks the list as ended, and any other
                    // error shows the footer's failure state.
                    if (errorThrowable.isRecoverable()) {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                }
            }

            override fun onSuccess(list: List<D>) {
                updateLoadMore()
                if (isInitial) {
                    // setList drops earlier pages, so a refresh never mixes old and new items.
                    adapter?.setList(list)
                } else {
                    adapter?.addData(list)
                }
                adapter?.loadMoreModule?.loadMoreComplete()
                if (loadingListener != null) {
                    loadingView?.showContent()
                }
            }
        }
    }
    private val listCallback by listenerLazy

    private constructor(context: Context, viewStub: ViewStub) {
        this.context = context
        this.viewStub = viewStub
    }

    private fun initView() {
        if (options == null) {
            options = PagingOptions.newBuilder().build()
        }
        if (pagingView == null) {
            pagingView = RefreshListView()
        }
        // The non-null assertions on options hold because the lines above have just defaulted it.
        pagingView?.init(context, options!!, this.viewStub, object : RefreshListener {
            override fun onRefresh() {
                refresh(false)
            }
        })
        // The loading helper wraps options.data when one is given, otherwise the container's own
        // view.
        var data = options!!.data
        if (data == null) {
            data = pagingView!!.view
        }


        // The default page's retry click calls onRetry, and its refresh retry reloads with the
        // loading page shown.
        if (loadingListener == null) {
            loadingListener = object : ErrorPage(options!!.loadType) {
                override fun onRetryClick() {
                    onRetry.invoke()
                }

                override fun onRetryRefresh() {
                    refresh(true)
                }
            }
        }
        loadingView = LoadingHelper(data, loadingListener)


        adapter?.isUseEmpty = true
        adapter?.loadMoreModule?.isEnableLoadMore = options!!.loadMoreEnabled
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = options!!.showEmpty
        // Each load-more event goes to onLoadFinished, which requests the next page.
        adapter?.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                onLoadFinished()
            }
        })

        pagingView?.recyclerView?.setAdapter(adapter)
        if (loadingListener != null) {
            // Only the loading state is shown here, because initView itself requests no page.
            showLoading()
        }
    }


    /**
     * isInitial is cleared before load so that the callback appends the result instead of
     * replacing the list.
     */
    private fun onLoadFinished() {
        isInitial = false
        pagingView?.setRefreshing(false)
        presenter?.load(isInitial, listCallback)
    }

    /**
     * This turns load-more back on after refresh disabled it; if options is null, load-more stays
     * off.
     */
    private fun updateLoadMore() {
        pagingView?.setRefreshing(false)
        adapter?.loadMoreModule?.isEnableLoadMore = options?.loadMoreEnabled ?: false
    }

    /**
     * With isReload, the full loading page is shown and a non-empty list scrolls to the top. In
     * every case load-more is disabled so that no next-page request overlaps the first-page load.
     */
    fun refresh(isReload: Boolean) {
        if (isReload) {
            showLoading()
            if (pagingView?.recyclerView?.adapter != null) {
                if (pagingView?.recyclerView?.getAdapter()!!.getItemCount() > 0) {
                    pagingView?.recyclerView?.scrollToPosition(0)
                }
            }

        }
        adapter?.loadMoreModule?.isEnableLoadMore = false
        isInitial = true
        presenter?.load(isInitial, listCallback)
    }


    private fun hideLoading() {
        loadingView?.hideLoading()
    }

    private fun showError(errorThrowable: ApiException) {
        loadingView?.showError(errorThrowable)
    }

    private fun showLoading() {
        loadingView?.showLoading()
    }

    companion object {
        /**
         * A null options, loadingListener or pagingView is replaced by a default inside initView.
         */
        fun <D> create(
            context: Context,
            viewStub: ViewStub,
            adapter: BaseQuickAdapter<D, BaseViewHolder>,
            listDataListener: ListPresenter<D>,
            options: PagingOptions? = null,
            loadingListener: LoadingListener? = null,
            pagingView: ListContainer? = null
        ): PagingController<D> {
            val control = PagingController<D>(context, viewStub)
            control.adapter = adapter
            control.presenter = listDataListener
            control.pagingView = pagingView
            control.options = options
            control.loadingListener = loadingListener
            control.initView()
            return control
        }
    }
}
