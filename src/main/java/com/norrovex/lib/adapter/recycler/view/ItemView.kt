/*
 * Inflates a layout resource into a view that takes this group's layout params but is not attached
 * to it.
 */
package com.norrovex.lib.adapter.recycler.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflateItemView(@LayoutRes layoutResId: Int): View {
    val inflater = LayoutInflater.from(context)
    return inflater.inflate(layoutResId, this, false)
}
