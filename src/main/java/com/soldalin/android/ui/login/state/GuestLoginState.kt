/*
 * Guest behavior: every action, including proceed, shows a toast telling the user they are a guest
 * and opens the WeChat login page. The listener passed to proceed is never invoked.
 */
package com.soldalin.android.ui.login.state

import android.content.Context

import app.util.Toaster

import com.soldalin.android.util.Navigator

class GuestLoginState : LoginState {
    override fun proceed(context: Context, listener: () -> Unit) {
        promptLogin(context)
    }

    override fun openMe(context: Context) {
        promptLogin(context)
    }

    override fun openUpload(context: Context) {
        promptLogin(context)
    }

    override fun openSettings(context: Context) {
        promptLogin(context)
    }

    private fun promptLogin(context: Context) {
        Toaster.instance.showGlobalToast("您是游客用户，请登录")
        Navigator.navigate(context, "/app/WeChatLoginActivity")
    }

}
