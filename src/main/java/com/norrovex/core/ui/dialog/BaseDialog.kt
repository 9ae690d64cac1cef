/*
 * Base dialog that wraps a subclass's content in a shared frame. onCreate inflates the frame,
 * inserts the subclass view into its content container, sends clicks on the top and bottom areas
 * to onClick, and centers the window over a half-dimmed backdrop. Back presses and outside touches
 * do not cancel it, so it closes through onClick while dismissOnClick is true, or through subclass
 * code. onContentViewCreated runs last and receives the frame root.
 */
package com.norrovex.core.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import com.lorlelor.xxzc.R
import java.util.concurrent.TimeUnit

abstract class BaseDialog(
    val mContext: Context,
    private var dismissOnClick: Boolean = true,
    themeResId: Int = R.style.BottomDialogStyle
) : AlertDialog(mContext, themeResId), View.OnClickListener {
    val dialogContext: Context get() = mContext

    abstract fun createContentView(inflater: LayoutInflater): View

    private fun <T : View> findView(view: View, id: Int): T = view.findViewById(id)

    /** Subclasses look up views they inflated themselves, so the lookup is non-null. */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * throttleFirst passes the first click and drops any further clicks for 500 ms, so a double
     * tap emits one event.
     */
    fun clicks(view: View): Observable<Any> {
        return RxView.clicks(view).throttleFirst(500, TimeUnit.MILLISECONDS)
    }

    @LayoutRes
    fun getDefaultLayout() = R.layout.dialog_base_default

    fun setDismissOnClick(dismissOnClick: Boolean) {
        this.dismissOnClick = dismissOnClick
    }

    override fun onClick(v: View) {
        if (dismissOnClick) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is set, so this comes first in
        // onCreate.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val inflater = LayoutInflater.from(context)
        val view = createContentView(inflater)
        val layout = getDefaultLayout()
        // The frame is inflated with no parent, so its size comes from the layoutParams passed to
        // setContentView.
        val rootView = inflater.inflate(layout, null).apply {
            findView<View>(this, R.id.dialogTop).setOnClickListener(this@BaseDialog)
            findView<View>(this, R.id.dialogBottom).setOnClickListener(this@BaseDialog)
            findView<LinearLayout>(this, R.id.dialogContent).addView(view, layoutParams)
            setContentView(this, layoutParams)
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val dialogWindow = window
        val attr = dialogWindow?.attributes
        attr?.gravity = Gravity.CENTER
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attr?.alpha = 1.0f
        attr?.dimAmount = 0.5f
        dialogWindow?.attributes = attr
        onContentViewCreated(rootView)
    }

    open fun onContentViewCreated(view: View) {}
}
