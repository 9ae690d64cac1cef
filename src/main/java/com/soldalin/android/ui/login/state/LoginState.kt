/*
 * Operations whose behavior depends on login status. LoginStateManager forwards each of its calls
 * to whichever implementation is current.
 */
package com.soldalin.android.ui.login.state

import android.content.Context

/**
 * **描述:** 登录状态.
 */

interface LoginState {
    fun proceed(context: Context, listener: () -> Unit)
    fun openMe(context: Context)
    fun openUpload(context: Context)
    fun openSettings(context: Context)
}
