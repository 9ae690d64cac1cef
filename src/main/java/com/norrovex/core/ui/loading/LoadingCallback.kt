package com.norrovex.core.ui.loading

import android.view.View
import com.norrovex.core.net.exception.ErrorThrowable as ApiException

/**
 * ================================================
 * 此回调器用于顶层的控制,比如当网络请求发生异常时,回调.又比如最终显示控制
 * ================================================
 */
abstract class LoadingCallback {

    /**
     * [LoadingController.showContent] 时回调
     */
    open fun onLoadingStarted() {
        //do nothing
    }

    /**
     * {@link LoadingController#showError(ApiException)} 回调
     */
    open fun onError(errorThrowable: ApiException) {
    }

    /**
     * True when either a layout id other than 0 or a view is supplied. LoadingController prefers
     * the id when both are given.
     */
    fun hasLoadingLayout(): Boolean {
        return getLoadingLayoutId() != 0 || getLoadingView() != null
    }

    fun hasRetryLayout(): Boolean {
        return getRetryLayoutId() != 0 || getRetryView() != null
    }

    fun hasEmptyLayout(): Boolean {
        return getEmptyLayoutId() != 0 || getEmptyView() != null
    }

    /**
     * Called once by LoadingController with the empty view the wrapper ended up with, which may be
     * null.
     */
    open fun setEmptyView(view: View?) {
        /*no-op*/
    }

    open fun getEmptyView(): View? {
        return null
    }

    open fun getEmptyLayoutId(): Int {
        return 0
    }

    open fun setLoadingView(view: View?) {
        /*no-op*/
    }

    open fun getLoadingView(): View? {
        return null
    }

    open fun getLoadingLayoutId(): Int {
        return 0
    }

    /**
     * This is the only abstract member. It receives the wrapper's retry view, which may be null
     * when no retry layout was set.
     */
    abstract fun setRetryView(view: View?)

    open fun getRetryView(): View? {
        return null
    }

    open fun getRetryLayoutId(): Int {
        return 0
    }

    /**
     * 自动重试开关,在Retry时间中开启,其他地方关闭
     *
     * @param enable 开启或者关闭
     */
    open fun setAutoRetry(enable: Boolean) {
        //no-op
    }
}
