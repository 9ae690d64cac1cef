/*
 * FrameLayout with four slots (content, loading, retry, empty), each holding at most one child
 * view. Setting a slot goes through replace, which removes the old child and adds the new one at
 * full size. The show helper compares each slot by reference and makes just the matching one
 * visible. A new content view is made visible at once, while the other placeholders start hidden.
 */
package com.norrovex.core.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * 占位布局：包裹内容视图，并在内容、加载中、重试、空视图之间切换，同一时间只显示其中一个
 */
class LoadingAndRetryLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var contentView: View? = null
    var loadingView: View? = null
        private set
    var retryView: View? = null
        private set
    var emptyView: View? = null
        private set

    /** 替换旧视图并铺满本布局，新加入的占位视图默认隐藏 */
    private fun replace(old: View?, view: View?): View? {
        // Passing null removes the old child and leaves the slot empty.
        old?.let { removeView(it) }
        view?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        // Hides the view even for content; setContentView then makes it visible again.
        view?.visibility = View.GONE
        return view
    }

    /**
     * attachToRoot is false, so the XML layout params are applied without adding the view; replace
     * adds it afterwards with MATCH_PARENT params.
     */
    private fun inflate(@LayoutRes layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

    fun setContentView(view: View?) {
        contentView = replace(contentView, view)
        contentView?.visibility = View.VISIBLE
    }

    fun addLoadingView(view: View?) { loadingView = replace(loadingView, view) }

    fun addRetryView(view: View?) { retryView = replace(retryView, view) }

    fun addEmptyView(view: View?) { emptyView = replace(emptyView, view) }

    fun inflateLoadingView(@LayoutRes layoutId: Int) = addLoadingView(inflate(layoutId))

    fun inflateRetryView(@LayoutRes layoutId: Int) = addRetryView(inflate(layoutId))

    fun inflateEmptyView(@LayoutRes layoutId: Int) = addEmptyView(inflate(layoutId))

    private fun show(shown: View?) {
        for (view in listOf(contentView, loadingView, retryView, emptyView)) {
            // If shown is null, for example showEmpty with no empty view set, no view matches and
            // the layout turns blank.
            view?.visibility = if (view === shown) View.VISIBLE else View.GONE
        }
    }

    /**
     * False when no loading view has been added.
     */
    fun isLoadingShowing(): Boolean = loadingView?.visibility == View.VISIBLE

    fun showLoading() = show(loadingView)

    fun showContent() = show(contentView)

    fun showRetry() = show(retryView)

    fun showEmpty() = show(emptyView)

    /** 错误与重试共用重试视图 */
    fun showError() = show(retryView)
}
