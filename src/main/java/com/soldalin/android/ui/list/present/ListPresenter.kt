package com.soldalin.android.ui.list.present

/**
 * 分页列表的数据来源：isInitial 为 true 时加载第一页，否则加载下一页
 */
interface ListPresenter<D> {
    /**
     * Pass true to start again from the first page. Results arrive through callback.
     */
    fun load(isInitial: Boolean, callback: ListCallback<D>)
}
