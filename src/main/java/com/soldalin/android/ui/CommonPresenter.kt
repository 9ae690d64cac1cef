/*
 * A base presenter that keeps the view given to its constructor and creates one DataModel through
 * AppContext for each presenter instance. Both are exposed to subclasses as protected Java fields.
 */
package com.soldalin.android.ui

import com.norrovex.core.app.AppContext
import com.norrovex.core.base.BasePresenter
import com.norrovex.core.base.BaseView
import com.soldalin.android.net.DataModel

/**
 * 持有 View 与 DataModel 的 Presenter
 */
open class CommonPresenter<V : BaseView>(@JvmField protected val mRootView: V) : BasePresenter() {
    @JvmField
    protected val mModel: DataModel = AppContext.createModel(DataModel::class.java)
}
