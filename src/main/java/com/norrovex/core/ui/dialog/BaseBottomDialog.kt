/*
 * Base AlertDialog that subclasses fill through createContentView. onCreate installs that view and
 * pins the window to the bottom-left edge, at full width with height wrapping the content.
 */
package com.norrovex.core.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.lorlelor.xxzc.R

abstract class BaseBottomDialog(val mContext: Context, themeResId: Int = R.style.BottomDialogStyle) :
    AlertDialog(mContext, themeResId) {
    val hostContext: Context get() = mContext

    abstract fun createContentView(): View

    /**
     * The caller's expected type sets T, so views from an inflated layout are read without a cast.
     */
    fun <T : View> findView(parent: View, id: Int): T {
        return parent.findViewById(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        window?.setGravity(Gravity.BOTTOM or Gravity.LEFT)
        val attr = window?.attributes
        attr?.x = 0
        attr?.run {
            y = 0
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Assigning the edited attributes back is what applies them to the window.
        window?.attributes = attr
    }
}
