/*
 * Uncancellable loading dialog with a message line and a CoolLoadingView, whose animation is reset
 * and restarted on each show.
 */
package com.norrovex.core.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.norrovex.core.app.AppContext
import com.norrovex.core.ui.loading.CoolLoadingView
import com.lorlelor.xxzc.R

class BaseLoadDialog(context: Context) : AppCompatDialog(context, R.style.ProgressDialogTheme) {

    /**
     * The views exist only after onCreate has set the layout, so before then this does nothing. A
     * null msg falls back to the default loading text.
     */
    fun setMessage(msg: String?) {
        findViewById<TextView>(R.id.tvContent)?.text = msg ?: AppContext.instance.getResString(R.string.loading_dialog)
    }

    interface BackPressedListener {
        fun onBackPressed()
    }

    private var backPressedListener: BackPressedListener? = null

    override fun onBackPressed() {
        backPressedListener?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        // The first super.show runs onCreate, so the loading view can only be found after it.
        findViewById<CoolLoadingView>(R.id.coolLoadingView)?.resetLoading()
        findViewById<CoolLoadingView>(R.id.coolLoadingView)?.startLoading()
    }
}
