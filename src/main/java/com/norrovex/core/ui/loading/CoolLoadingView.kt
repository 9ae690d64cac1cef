/*
 * ProgressBar that switches between indeterminate spinning and a determinate bar held at zero.
 */
package com.norrovex.core.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 加载中的转圈视图
 */
class CoolLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    /** 停在起点 */
    fun resetLoading() {
        isIndeterminate = false
        progress = 0
    }

    /** 开始转圈 */
    fun startLoading() {
        isIndeterminate = true
    }
}
