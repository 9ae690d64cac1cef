/*
 * Logged-in behavior. proceed runs the listener immediately. openMe posts a JumpPageEvent instead
 * of navigating, so it depends on some EventBus subscriber to handle the jump. Upload and settings
 * open their pages by route.
 */
package com.soldalin.android.ui.login.state

import android.content.Context

import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.util.Navigator

import org.greenrobot.eventbus.EventBus

class UserLoginState : LoginState {
    override fun proceed(context: Context, listener: () -> Unit) {
        listener()
    }

    override fun openMe(context: Context) {
        EventBus.getDefault().post(JumpPageEvent(JumpPageEvent.ITEM_ME))
    }

    override fun openUpload(context: Context) {
        Navigator.navigate(context, "/app/UploadActivity")
    }

    override fun openSettings(context: Context) {
        Navigator.navigate(context, "/app/SettingActivity")
    }
}
