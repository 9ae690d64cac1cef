/*
 * Supplies the layouts for the empty, loading and retry states of a LoadingController and binds
 * their views. The scene picks the empty page's text, icon and button. The loading view's progress
 * bar is fed through setProgress, while the retry and empty buttons call onReloadClick and
 * onEmptyButtonClick.
 */
package com.soldalin.android.ui.web

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.loading.LoadingCallback as LoadingStatusAdapter
import com.soldalin.android.ui.loading.Scene as ErrorPageStyle

abstract class WebStatusAdapter(
    private val scene: ErrorPageStyle = ErrorPageStyle.DEFAULT
) : LoadingStatusAdapter() {

    private var progressBar: ProgressBar? = null
    private var errorText: TextView? = null
    private var reloadButton: TextView? = null

    override fun emptyLayoutRes(): Int {
        return R.layout.loading_empty_default
    }

    override fun bindEmptyView(view: View?) {
        val tvEmptyIcon: TextView = view!!.findViewById(R.id.tvEmptyIcon)
        val tvEmptyButton: TextView = view.findViewById(R.id.tvEmptyButton)
        tvEmptyIcon.setText(ErrorPageStyle.emptyText(scene))
        val iconRes = ErrorPageStyle.emptyIcon(scene)
        // An icon of 0 leaves the text without a top drawable.
        if (iconRes != 0) {
            tvEmptyIcon.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        }
        // A button resource of 0 hides the button, though its click listener is still set below.
        if (ErrorPageStyle.emptyButtonRes(scene) == 0) {
            tvEmptyButton.visibility = View.GONE
        } else {
            tvEmptyButton.setText(ErrorPageStyle.emptyButtonRes(scene))
        }
        tvEmptyButton.setOnClickListener { onEmptyButtonClick() }
    }

    override fun loadingLayoutRes(): Int {
        return R.layout.loading_web
    }

    override fun bindLoadingView(view: View?) {
        progressBar = view!!.findViewById(R.id.pBar)
    }

    override fun retryLayoutRes(): Int {
        return R.layout.loading_retry_default
    }

    override fun bindRetryView(view: View?) {
        reloadButton = view!!.findViewById(R.id.tvReloadButton)
        errorText = view.findViewById(R.id.tvErrorText)
        reloadButton?.setOnClickListener { onReloadClick() }
    }

    /**
     * Only hides the error text view, so the exception's content isn't shown.
     */
    override fun showError(errorThrowable: ApiException) {
        errorText!!.visibility = View.GONE
    }

    /**
     * WebLoadingWrapper calls this on every switch, and there is nothing to do here.
     */
    override fun onLoadingChanged(loading: Boolean) {
    }

    /**
     * bindLoadingView must have run first, since progressBar is dereferenced with !!. For 50 the
     * bar is shown if hidden and set to 50. For 98 or 99 it is hidden, and a later lower value
     * shows it again.
     */
    fun setProgress(value: Int) {
        // 进度达到 98 及以上时直接隐藏进度条
        if (value >= 98) {
            progressBar!!.visibility = View.GONE
        } else {
            val visible = progressBar!!.visibility
            if (visible == View.GONE) {
                progressBar!!.visibility = View.VISIBLE
            }
            progressBar!!.progress = value
        }
    }

    /**
     * 重试按钮点击回调，由子类实现
     */
    abstract fun onReloadClick()

    /**
     * 空页面按钮点击回调，默认空，子类按需覆盖
     */
    open fun onEmptyButtonClick() {}

}
