package com.norrovex.lib.adapter.recycler

import android.content.Context
import androidx.annotation.LayoutRes
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder

/**
 * BRVAH 3 的 BaseQuickAdapter，holder 为本库的 BaseViewHolder
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int, data: MutableList<T>? = null) :
    com.chad.library.adapter.base.BaseQuickAdapter<T, VH>(layoutResId, data) {

    /** RecyclerView 的 context，只在 adapter 挂到 RecyclerView 之后可用 */
    val adapterContext: Context
        get() = context
}
