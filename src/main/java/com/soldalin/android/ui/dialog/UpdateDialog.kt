/*
 * Update prompt whose confirm button runs the caller's lambda and then closes, while cancel only
 * closes; the companion show() creates and shows the dialog and returns the instance.
 */
package com.soldalin.android.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.BaseDialog
import com.lorlelor.xxzc.R.id as ViewIds

class UpdateDialog(context: Context, private val listener: () -> Unit) : BaseDialog(context) {

    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_update, null)
    }

    @SuppressLint("CheckResult")
    override fun onContentViewCreated(view: View) {
        val confirmBtn = findViewById<TextView>(ViewIds.btn_confirm)
        // The click subscriptions are not stored, which is why the CheckResult lint warning is
        // suppressed.
        clicks(confirmBtn)
            .subscribe {
                // The listener runs before dismiss, so it is called while the dialog is still on
                // screen.
                listener()
                dismiss()
            }

        val cancelBtn = findViewById<TextView>(ViewIds.btn_cancel)
        clicks(cancelBtn)
            .subscribe {
                // Cancel never calls the listener.
                dismiss()
            }
    }

    companion object {
        fun show(context: Context, listener: () -> Unit): UpdateDialog {
            val dialog = UpdateDialog(context, listener)
            dialog.show()
            return dialog
        }
    }
}
