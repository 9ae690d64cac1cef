/*
 * Puts the first launch behind the agreement dialog, using a stored first_install flag that
 * defaults to true. Later launches go straight to MainActivity. Confirming clears the flag, posts
 * an InitLibraryEvent and opens the main page, while exiting dismisses the dialog and finishes.
 */
package com.soldalin.android.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.model.event.InitLibraryEvent
import com.soldalin.android.ui.dialog.AgreementPrivacyDialog
import org.greenrobot.eventbus.EventBus

/**
 * 启动页：首次安装先同意用户协议与隐私政策，同意后初始化第三方库，再进入主页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A false flag means the agreement was accepted before, so the dialog is skipped.
        if (!KeyValueStore.getInstance().getBoolean("first_install", true)) {
            openMain()
            return
        }
        // lateinit lets the listener refer to the dialog that show returns, because the listener
        // object is created before that value exists.
        lateinit var agreement: AgreementPrivacyDialog
        agreement = AgreementPrivacyDialog.show(this, object : AgreementPrivacyDialog.Listener {
            override fun onExit() {
                agreement.dismiss()
                finish()
            }

            override fun onConfirm() {
                // The flag is cleared first, so later launches take the early return above.
                KeyValueStore.getInstance().putBoolean("first_install", false)
                EventBus.getDefault().post(InitLibraryEvent())
                openMain()
            }
        })
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
