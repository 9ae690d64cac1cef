/*
 * Bottom sheet driven by a BottomDialogBuilder. createContentView inflates the sheet layout and
 * adds one row per builder item, plus a cancel view that dismisses. Items and listeners are paired
 * by index.
 */
package com.norrovex.core.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlelor.xxzc.R

class BottomDialog(private val mBottomDialogBuild: BottomDialogBuilder) : BaseBottomDialog(mBottomDialogBuild.mContext) {

    private fun addItems(view: View) {
        val mContainer = findView<LinearLayout>(view, R.id.llContent)
        findView<View>(view, R.id.tvCancel).setOnClickListener { dismiss() }
        // Rows are built only when both lists are non-empty. The loop walks items and reads
        // listeners[i] at the same index.
        if (mBottomDialogBuild.items.isNotEmpty() && mBottomDialogBuild.listeners.isNotEmpty()) {
            val len = mBottomDialogBuild.items.size
            for (i in 0 until len) {
                val item = LayoutInflater.from(mBottomDialogBuild.mContext)
                    .inflate(R.layout.item_base_bottom, mContainer, false)
                val tvFunction = findView<TextView>(item, R.id.tvFunction)
                val ivIcon = findView<ImageView>(item, R.id.ivIcon)
                val divider = findView<View>(item, R.id.divider)
                // The first row hides its divider, so dividers appear only between rows.
                if (i == 0) {
                    divider.visibility = View.GONE
                }
                val it = mBottomDialogBuild.items[i]
                tvFunction.text = it.title
                // Zero means unset for both colour and icon, which leaves the row layout's
                // defaults.
                if (it.textColorRes != 0) {
                    tvFunction.setTextColor(mContext.resources.getColor(it.textColorRes))
                }
                if (it.iconRes != 0) {
                    ivIcon.setImageResource(it.iconRes)
                }
                // Inside this lambda, it is the clicked row view. A null listener still dismisses
                // the dialog.
                item.setOnClickListener {
                    mBottomDialogBuild.listeners[i]?.onClick(it)
                    dismiss()
                }
                mContainer.addView(item)
            }
        }
    }

    override fun createContentView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_base_bottom, null)
        addItems(view)
        return view
    }
}
