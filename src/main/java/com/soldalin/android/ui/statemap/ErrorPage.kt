/*
 * Supplies the loading, retry and empty layouts for the loading framework and wires their views.
 * The retry view keeps its error text view so showError can later replace the text. The empty
 * view's text, icon and button come from the Scene passed at construction, and both buttons end in
 * onRetry, which does nothing unless a page overrides it.
 */
package com.soldalin.android.ui.statemap

import android.view.View
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.norrovex.core.ui.loading.LoadingCallback
import com.soldalin.android.ui.loading.Scene

/**
 * 默认状态页：加载中转圈；出错显示错误文字与重试按钮；无数据时按场景显示文字、图标与按钮。
 * 两个按钮默认都走 [onRetry]，由页面覆盖。
 */
open class ErrorPage @JvmOverloads constructor(private val style: Scene = Scene.DEFAULT) : LoadingCallback() {

    /**
     * Set only when the retry view is bound; before that, showError has no view to write to and
     * changes nothing.
     */
    private var errorText: TextView? = null

    override fun loadingLayoutRes(): Int = R.layout.loading_default

    override fun retryLayoutRes(): Int = R.layout.loading_retry_default

    override fun emptyLayoutRes(): Int = R.layout.loading_empty_default

    override fun bindRetryView(view: View?) {
        errorText = view?.findViewById(R.id.tvErrorText)
        view?.findViewById<TextView>(R.id.tvReloadButton)?.setOnClickListener { onRetryClick() }
    }

    override fun bindEmptyView(view: View?) {
        val tvEmptyIcon = view?.findViewById<TextView>(R.id.tvEmptyIcon) ?: return
        val tvEmptyButton = view.findViewById<TextView>(R.id.tvEmptyButton)
        tvEmptyIcon.setText(Scene.emptyText(style))
        tvEmptyIcon.setCompoundDrawablesWithIntrinsicBounds(0, Scene.emptyIcon(style), 0, 0)
        val buttonRes = Scene.emptyButtonRes(style)
        // A button resource of 0 means the scene has no button, so it is hidden; the click
        // listener is attached either way.
        if (buttonRes == 0) tvEmptyButton.visibility = View.GONE else tvEmptyButton.setText(buttonRes)
        tvEmptyButton.setOnClickListener { onRetryRefresh() }
    }

    /** 有错误信息时替换默认的错误文字 */
    override fun showError(errorThrowable: ApiException) {
        if (errorThrowable.msg.isNotEmpty()) errorText?.text = errorThrowable.msg
    }

    /** 重新加载，由页面覆盖 */
    open fun onRetry() {}

    /** 重试按钮点击 */
    open fun onRetryClick() = onRetry()

    /** 空页面按钮点击 */
    open fun onRetryRefresh() = onRetry()
}
