/*
 * Lazily created, synchronized singleton that begins in GuestLoginState. Each public method
 * delegates to the current state, and setState replaces that state. Until setState is called,
 * every call takes the guest path.
 */
package com.soldalin.android.ui.login.state

import android.content.Context

class LoginStateManager {

    private var state: LoginState = GuestLoginState()

    companion object {

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginStateManager()
        }
    }

    fun proceed(context: Context, listener: () -> Unit) {
        state.proceed(context, listener)
    }

    fun openMe(context: Context) {
        state.openMe(context)
    }

    fun openSettings(context: Context) {
        state.openSettings(context)
    }

    fun openUpload(context: Context) {
        state.openUpload(context)
    }

    fun setState(iState: LoginState) {
        state = iState
    }
}
