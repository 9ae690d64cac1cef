/*
 * Wraps an existing content view in a LoadingAndRetryLayout at the same position in its parent, so
 * the screen can switch between content, loading, retry, empty and error states. The constructor
 * finds the content and its parent, swaps in the wrapper, fills each placeholder from the callback
 * or from the shared default ids, and then calls the callback's bind methods. After that, each
 * show method resets or sets the callback's auto-retry flag before delegating to the wrapper.
 */
package com.norrovex.core.ui.loading

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norrovex.core.net.exception.ErrorThrowable as ApiException

/**
 * Any argument that is not an Activity, Fragment or View, null included, throws
 * IllegalArgumentException. A null callback is replaced by DefaultCallback, which adds no custom
 * layouts.
 */
open class LoadingController(activityOrFragmentOrView: Any?, callback: LoadingCallback?) {
    private val callback: LoadingCallback = callback ?: DefaultCallback()
    //包裹原内容视图的占位布局
    val layout: LoadingAndRetryLayout?

    internal class DefaultCallback : LoadingCallback() {

        override fun bindRetryView(view: View?) {

        }
    }

    init {
        var mContext: Context? = null
        val contentParent: ViewGroup
        if (activityOrFragmentOrView is Activity) {
            mContext = activityOrFragmentOrView
            contentParent = activityOrFragmentOrView.findViewById<View>(android.R.id.content) as ViewGroup
        } else if (activityOrFragmentOrView is Fragment) {
            val fragment = activityOrFragmentOrView as Fragment?
            mContext = fragment!!.activity
            // The Fragment's view must already exist, or the !! throws; the wrapper takes that
            // view's place in its parent.
            contentParent = fragment.view!!.parent as ViewGroup
        } else if (activityOrFragmentOrView is View) {
            mContext = (activityOrFragmentOrView as View).context
            contentParent = (activityOrFragmentOrView as View).parent as ViewGroup
        } else {
            throw IllegalArgumentException("the argument's type must be Fragment or Activity: init(context)")
        }
        val childCount = contentParent.childCount
        var index = 0
        val oldContent: View
        if (activityOrFragmentOrView is View) {
            oldContent = activityOrFragmentOrView as View
            //indexOfChild
            index = 0
            while (index < childCount) {
                if (contentParent.getChildAt(index) === activityOrFragmentOrView) {
                    break
                }
                index++
            }
            //未找到时插入到首位
            if (index == childCount) {
                index = 0
            }
        } else {
            // For an Activity or Fragment, the parent's first child at index 0 is taken as the
            // content to wrap.
            oldContent = contentParent.getChildAt(index)
        }

        //先移除旧的内容视图
        contentParent.removeView(oldContent)
        //然后再添加新的内容视图
        var mLayout: LoadingAndRetryLayout? = null
        // mContext is null when the Fragment has no Activity; then no wrapper is built and layout
        // stays null.
        if (mContext != null) {
            //初始化占位布局
            mLayout = LoadingAndRetryLayout(mContext)
        }
        if (mLayout != null) {
            //以index的方式加入,保持原来的顺序
            contentParent.addView(mLayout, index, oldContent.layoutParams)
            // 设置原来的内容视图
            mLayout.setContentView(oldContent)

            // Placeholders are filled in the order retry, empty, loading, and the bind callbacks
            // run only afterwards, so they receive the views just inflated or added.
            applyRetryLayout(this.callback, mLayout)

            applyEmptyLayout(this.callback, mLayout)

            applyLoadingLayout(this.callback, mLayout)

            this.callback.bindRetryView(mLayout.retryView)
            this.callback.bindLoadingView(mLayout.loadingView)
            this.callback.bindEmptyView(mLayout.emptyView)
            layout = mLayout
        } else {
            this.layout = null
        }
    }

    /**
     * The callback's resource id wins over its View; when the callback supplies neither, the
     * shared default id is inflated if it is nonzero, and otherwise nothing is added. The retry
     * and empty variants follow the same rule.
     */
    private fun applyLoadingLayout(callback: LoadingCallback,
                                   layout: LoadingAndRetryLayout) {
        if (callback.hasLoadingLayout()) {
            val layoutId = callback.loadingLayoutRes()
            if (layoutId != 0) {
                layout.inflateLoadingView(layoutId)
            } else {
                layout.addLoadingView(callback.getLoadingView())
            }
        } else if (defaultLoadingLayoutId != 0) {
            layout.inflateLoadingView(defaultLoadingLayoutId)
        }
    }

    private fun applyRetryLayout(callback: LoadingCallback,
                                 layout: LoadingAndRetryLayout) {
        if (callback.hasRetryLayout()) {
            val layoutId = callback.retryLayoutRes()
            if (layoutId != 0) {
                layout.inflateRetryView(layoutId)
            } else {
                layout.addRetryView(callback.getRetryView())
            }
        } else if (defaultRetryLayoutId != 0) {
            layout.inflateRetryView(defaultRetryLayoutId)
        }
    }

    private fun applyEmptyLayout(callback: LoadingCallback,
                                 layout: LoadingAndRetryLayout) {
        if (callback.hasEmptyLayout()) {
            val layoutId = callback.emptyLayoutRes()
            if (layoutId != 0) {
                layout.inflateEmptyView(layoutId)
            } else {
                layout.addEmptyView(callback.getEmptyView())
            }
        } else if (defaultEmptyLayoutId != 0) {
            layout.inflateEmptyView(defaultEmptyLayoutId)
        }
    }

    /**
     * Returns the effective callback, which is the DefaultCallback when null was passed in.
     */
    val adapter: LoadingCallback get() = callback

    /**
     * 显示加载中
     */
    open fun showLoading() {
        // Requires a non-null layout; when loading is already showing, both the switch and the
        // auto-retry reset are skipped.
        if (!layout!!.isLoadingShowing()) {
            callback.setAutoRetry(false)
            layout.showLoading()
        }
    }

    /**
     * 显示显示加载内容
     */
    open fun showContent() {
        // onLoadingStarted fires on the switch to content, not in showLoading.
        callback.setAutoRetry(false)
        callback.onLoadingStarted()
        layout?.showContent()
    }

    /**
     * 显示空视图
     */
    open fun showEmpty() {
        callback.setAutoRetry(false)
        layout?.showEmpty()
    }

    fun hideLoading() = showContent()

    fun show() = showLoading()

    fun dismiss() = showContent()

    /**
     * 显示重试界面
     */
    open fun showRetry() {
        // Only the retry state turns auto-retry on; every other state switch turns it off.
        callback.setAutoRetry(true)
        layout?.showRetry()
    }

    /**
     * 显示错误
     */
    open fun showError(errorThrowable: ApiException) {
        callback.setAutoRetry(false)
        // The callback receives the error before the layout switches to its error state.
        callback.showError(errorThrowable)
        layout!!.showError()
    }

    /**
     * Shared by all controllers; a value of 0 means no default placeholder is inflated.
     */
    companion object {
        //默认的重试、空、加载中布局资源id
        private var defaultRetryLayoutId = 0
        private var defaultEmptyLayoutId = 0
        private var defaultLoadingLayoutId = 0
    }
}
