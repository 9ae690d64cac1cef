/*
 * Tip dialog with one button that opens the suspend window through the SuspendWindowManager
 * singleton, using the dialog's context, and then closes itself; the companion show() builds and
 * shows it in one call.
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
import com.soldalin.android.floating.window.SuspendWindowManager

class SuspendTipDialog(context: Context): BaseDialog(context) {
    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.dialog_suspend, null)
    }

    @SuppressLint("CheckResult")
    override fun onContentViewCreated(view: View) {
        val openBtn = findViewById<TextView>(ViewIds.btn_open_suspend)
        // The subscription is not kept, hence the CheckResult suppression; the window is opened
        // before dismiss, so dialogContext is used while the dialog is still showing.
        clicks(openBtn)
            .subscribe {
                SuspendWindowManager.getInstance().openSuspendWindow(dialogContext)
                dismiss()
            }
    }

    companion object {
        fun show(context: Context): SuspendTipDialog {
            val dialog = SuspendTipDialog(context)
            dialog.show()
            return dialog
        }
    }
}
