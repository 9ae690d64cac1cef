/*
 * Feeds a paged list of the user's pets: the base list presenter asks requestPage for each page by
 * number, and every page comes from the data model and is tied to the view's lifetime.
 */
package com.soldalin.android.ui.me.presenter

import app.util.LifecycleTransformers
import com.norrovex.core.app.AppContext
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.net.DataModel
import com.soldalin.android.ui.list.present.BaseListPresent
import io.reactivex.Observable
import lib.frame.core.model.ApiResponse
import lib.frame.core.model.ListData as PageData

/**
 * 我的宠物：分页取用户的宠物
 */
class MyPetPresenter(v: BaseView) : BaseListPresent<PetDetail, DataModel, BaseView>(
    AppContext.createModel(DataModel::class.java),
    v
) {
    override fun requestPage(pageId: Int): Observable<ApiResponse<PageData<PetDetail>>> {
        // The page number is sent as the only request parameter, pageId.
        return mModel.getUserPetList(mapOf("pageId" to pageId))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
    }
}
