/*
 * Multi-type adapter that keys one BaseItemProvider per view type in a SparseArray. getItemType
 * picks a type for each position; holder creation, binding and payload binding then look up the
 * provider by that type. Click wiring hands taps to the provider when no adapter-level listener is
 * set. Layout id 0 is passed to the superclass because providers create the holders.
 */
package com.norrovex.lib.adapter.recycler

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.lib.adapter.recycler.provider.BaseItemProvider
import com.norrovex.lib.adapter.recycler.viewholder.BaseViewHolder

/**
 * 多类型列表：每种 itemType 由一个 BaseItemProvider 负责布局、绑定和点击
 */
abstract class BaseProviderMultiAdapter<T>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(0, data) {

    private val itemProviders = SparseArray<BaseItemProvider<T>>()

    protected abstract fun getItemType(data: MutableList<T>, position: Int): Int

    open fun addItemProvider(provider: BaseItemProvider<T>) {
        provider.setAdapter(this)
        // setAdapter runs before registration; a second provider with the same type replaces the
        // first.
        itemProviders.put(provider.getItemType(), provider)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // An unregistered type fails here with IllegalStateException carrying the message.
        val provider = checkNotNull(itemProviders.get(viewType)) { "ViewType: $viewType no such provider found" }
        // The provider's context is set from the parent on each holder creation.
        provider.context = parent.context
        return provider.onCreateViewHolder(parent, viewType)
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun convert(holder: BaseViewHolder, item: T) {
        // Uses the provider registered for the holder's type when it was created.
        itemProviders.get(holder.itemViewType).convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) {
        itemProviders.get(holder.itemViewType).convertPayloads(holder, item, payloads)
    }

    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        val provider = itemProviders.get(viewType) ?: return
        // 没有设置 adapter 级监听时，点击交给 provider
        if (getOnItemClickListener() == null) {
            viewHolder.itemView.setOnClickListener { v ->
                dataPosition(viewHolder)?.let { provider.onClick(viewHolder, v, data[it], it) }
            }
        }
        if (getOnItemChildClickListener() == null) {
            // Ids with no matching view in this item are skipped through the safe call.
            provider.getChildClickIds().forEach { id ->
                viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                    dataPosition(viewHolder)?.let { provider.onChildClick(viewHolder, v, data[it], it) }
                }
            }
        }
    }

    private fun dataPosition(holder: BaseViewHolder): Int? {
        val position = holder.adapterPosition
        // The adapter position counts headers, so they are subtracted: with 2 headers, position 5
        // is data index 3. NO_POSITION, as for a holder being removed, gives null and the click is
        // ignored.
        return if (position == RecyclerView.NO_POSITION) null else position - headerLayoutCount
    }
}
