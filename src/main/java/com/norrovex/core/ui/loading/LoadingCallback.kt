/*
 * Defines the hooks LoadingController uses when it builds and switches placeholder views. Each of
 * the retry, empty and loading states can be supplied as a layout resource id or as a ready View,
 * and the matching bind method is called once after the controller attaches them. The open state
 * hooks are invoked by the controller methods with the same meaning.
 */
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
    open fun showError(errorThrowable: ApiException) {
    }

    /** 加载状态切换时回调 */
    open fun onLoadingChanged(loading: Boolean) {}

    /**
     * A state counts as customized when either a nonzero resource id or a non-null view is
     * supplied; when both are given, the controller inflates the resource id and ignores the view.
     */
    fun hasLoadingLayout(): Boolean {
        return loadingLayoutRes() != 0 || getLoadingView() != null
    }

    fun hasRetryLayout(): Boolean {
        return retryLayoutRes() != 0 || getRetryView() != null
    }

    fun hasEmptyLayout(): Boolean {
        return emptyLayoutRes() != 0 || getEmptyView() != null
    }

    open fun bindEmptyView(view: View?) {
        /*no-op*/
    }

    open fun getEmptyView(): View? {
        return null
    }

    open fun emptyLayoutRes(): Int {
        return 0
    }

    open fun bindLoadingView(view: View?) {
        /*no-op*/
    }

    open fun getLoadingView(): View? {
        return null
    }

    open fun loadingLayoutRes(): Int {
        return 0
    }

    /**
     * The only abstract member, so every subclass must accept the retry view the controller hands
     * over after building its layout.
     */
    abstract fun bindRetryView(view: View?)

    open fun getRetryView(): View? {
        return null
    }

    open fun retryLayoutRes(): Int {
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
