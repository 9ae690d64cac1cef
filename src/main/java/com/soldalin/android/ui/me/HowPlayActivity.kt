/*
 * Shows a static how-to-play layout whose only working control is the back button, which closes
 * the screen; the status bar uses the same padding-top mode as the feedback screen.
 */
package com.soldalin.android.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BasePresenter
import com.norrovex.core.base.StatusBarValue as StatusBarConfig
import com.soldalin.android.ui.ThirdPartActivity

@Route(path = "/app/HowPlayActivity")
class HowPlayActivity : ThirdPartActivity<BasePresenter>() {
    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_how_play, parentView, false)
    }

    @SuppressLint("CheckResult")
    override fun initContent(contentView: View, bundle: Bundle?) {
        // finish() closes only this activity and returns to whatever screen opened it.
        clicks(R.id.iv_back).subscribe { finish() }

        // No action is bound to this button
        clicks(R.id.iv_open_pet).subscribe {
        }
    }


    override fun setupStatusBar(statusBar: StatusBarConfig) {
        super.setupStatusBar(statusBar)
        statusBar.setMode(StatusBarConfig.Mode.PADDING_TOP)
    }
}
