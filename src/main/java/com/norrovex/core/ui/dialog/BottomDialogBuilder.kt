/*
 * Collects bottom-sheet rows and their click listeners in two parallel lists. show then builds a
 * BottomDialog that reads those lists, and displays it.
 */
package com.norrovex.core.ui.dialog

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import starry.core.base.model.BottomItem

class BottomDialogBuilder(val mContext: Context) {

    val items: MutableList<BottomItem> = ArrayList()
    val listeners: MutableList<View.OnClickListener?> = ArrayList()

    companion object {
        fun create(context: Context): BottomDialogBuilder = BottomDialogBuilder(context)
    }

    private fun getString(@StringRes stringRes: Int): String = mContext.getString(stringRes)

    /**
     * The title string is resolved right away from the builder's context. An icon or colour of
     * zero means none.
     */
    fun addItem(
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int = 0,
        @ColorRes textColorRes: Int = 0,
        onClickListener: View.OnClickListener?
    ): BottomDialogBuilder = addItemWithListener(BottomItem(getString(titleRes), iconRes, textColorRes), onClickListener)

    /**
     * Appending to both lists in one step keeps each listener at its item's index. Returning this
     * lets calls chain.
     */
    fun addItemWithListener(
        item: BottomItem,
        listener: View.OnClickListener?
    ): BottomDialogBuilder = apply {
        items.add(item)
        listeners.add(listener)
    }

    fun show(): BottomDialog = BottomDialog(this).apply { show() }
}
