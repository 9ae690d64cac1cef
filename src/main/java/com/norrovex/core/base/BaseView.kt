package com.norrovex.core.base

import android.content.Context

/**
 * MVP 的 View
 */
interface BaseView {
    fun getContext(): Context?
}
