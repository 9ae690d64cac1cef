/*
 * Lets the user edit their nickname. The field is prefilled from UserSession, and tapping modify
 * sends the trimmed text to ModifyPresenter with a callback. The callback saves the name locally
 * and closes the screen. The session is changed only if the presenter runs that callback.
 */
package com.soldalin.android.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.me.presenter.ModifyPresenter

@Route(path = "/app/ModifyActivity")
class ModifyActivity : ThirdPartActivity<ModifyPresenter>() {
    override fun onCreatePresenter(): ModifyPresenter {
        return ModifyPresenter(this)
    }

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_modify, parentView, false)
    }

    @SuppressLint("CheckResult")
    override fun initContent(contentView: View, bundle: Bundle?) {
        findViewById<EditText>(ViewIds.et_nick_name).setText(UserSession.instance.getNickNameOrDefault(this))

        clicks(R.id.iv_back).subscribe { finish() }
        clicks(R.id.tv_modify).subscribe {
            // Only trimming happens here; an empty name is passed on without any check on this
            // screen.
            val nickName = findViewById<EditText>(ViewIds.et_nick_name).text.toString().trim()
            // If presenter is null, the safe call skips the request, and nothing is saved or
            // closed.
            presenter?.modifyNickName(nickName) {
                UserSession.instance.setNickName(nickName)
                finish()
            }
        }
    }


    override fun setupStatusBar(statusBar: StatusBarConfig) {
        super.setupStatusBar(statusBar)
        // Unlike the other screens, this one sets a color instead of a mode.
        statusBar.setColor(R.color.C_B1A0FF)
    }
}
