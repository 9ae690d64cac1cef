package com.norrovex.lib.adapter.recycler.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.norrovex.lib.adapter.recycler.BaseProviderMultiAdapter
import com.norrovex.lib.adapter.recycler.view.inflateItemView
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * 自定义item类型
 */
abstract class BaseItemProvider<T> {

    lateinit var context: Context

    /**
     * we cache the child click id .
     */
    private val childClickViewIds: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    /**
     * we cache the child long click id .
     */
    private val longClickViewIds: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    /**
     * the layout id for this type
     *
     * @return layout id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * The default inflates getLayoutId() into the parent without attaching it and ignores
     * viewType. Override this to build the holder some other way.
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.inflateItemView(getLayoutId()))
    }

    /**
     * view 回收
     */
    open fun onViewRecycled(viewHolder: BaseViewHolder, position: Int) {}

    /**
     * when item view create and set properties,it will invoke this
     *
     */
    abstract fun convert(helper: BaseViewHolder, data: T)

    /**
     * the view type
     *
     * @return type id
     */
    abstract fun getItemType(): Int

    /**
     * convert item view, but with payloads
     *
     * @param helper item view helper
     * @param data item data
     */
    open fun convertPayloads(helper: BaseViewHolder, data: T, payloads: List<Any>) {}

    /**
     * click view ids
     *
     * @return view id list
     */
    fun getChildClickIds(): ArrayList<Int> {
        // This returns the live list, not a copy, so anything a caller adds changes which ids this
        // provider registers.
        return childClickViewIds
    }

    /**
     * long click view ids
     *
     * @return view id list
     */
    fun getLongClickIds(): ArrayList<Int> {
        // This is also the live list. Unlike click ids, no add method exists here, so callers fill
        // it through this getter.
        return longClickViewIds
    }

    /**
     * Adds the child view ids that receive click events
     *
     * @param ids
     */
    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        // Ids are appended in order with no duplicate check, so adding an id twice leaves it
        // listed twice.
        for (charId in ids) {
            childClickViewIds.add(charId)
        }
    }

    /**
     * when item view is  click ,it will call this method
     */
    internal open fun onClick(helper: BaseViewHolder, view: View, data: T, position: Int) {

    }

    /**
     * when item view is long click ,it will call this method
     */
    internal open fun onLongClick(
            helper: BaseViewHolder,
            view: View,
            data: T,
            position: Int
    ): Boolean {
        // The default of false leaves the long click unconsumed, so other handlers still see it.
        return false
    }

    /**
     * when item child view is item click ,it will call this method
     */
    internal open fun onChildClick(
            helper: BaseViewHolder,
            view: View,
            data: T,
            position: Int
    ) {
    }

    /**
     * when item child view is long click ,it will call this method
     */
    internal open fun onChildLongClick(
            helper: BaseViewHolder,
            view: View,
            data: T,
            position: Int
    ): Boolean {
        // The default of false leaves the child long click unconsumed.
        return false
    }

    internal fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        WeakReference(adapter)
    }
}
