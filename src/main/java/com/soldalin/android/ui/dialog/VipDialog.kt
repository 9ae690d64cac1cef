/*
 * Membership dialog that shows a given time string and, on confirm, closes itself, posts a
 * JumpPageEvent on the default EventBus and finishes VipActivity through AppContext. The companion
 * show() creates, shows and returns it.
 */
package com.soldalin.android.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext
import com.norrovex.core.ui.dialog.BaseDialog
import com.lorlelor.xxzc.R.id as ViewIds
import com.soldalin.android.model.event.JumpPageEvent
import com.soldalin.android.ui.home.VipActivity
import org.greenrobot.eventbus.EventBus

class VipDialog(context: Context, private val vipTime: String?) : BaseDialog(context) {

    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_vip, null)
    }

    @SuppressLint("CheckResult")
    override fun onContentViewCreated(view: View) {
        // A null vipTime leaves the label empty, since TextView shows null text as an empty
        // string.
        findViewById<TextView>(ViewIds.tv_vip_time).text = vipTime
        val confirmBtn = findViewById<TextView>(ViewIds.btn_confirm)
        clicks(confirmBtn)
            .subscribe {
                // The dialog is dismissed first, then the event goes to subscribers, and only then
                // is VipActivity finished.
                dismiss()
                EventBus.getDefault().post(JumpPageEvent(1))
                AppContext.instance.finishActivity(VipActivity::class.java)
            }
    }

    companion object {
        fun show(context: Context, vipTime: String?): VipDialog {
            val dialog = VipDialog(context, vipTime)
            dialog.show()
            return dialog
        }
    }
}
