/*
 * Loads pages of pet details for one category. The list base class calls requestPage with a page
 * number, and this queries the data model with the category id and page, binding the stream to the
 * view until it is destroyed.
 */
package com.soldalin.android.ui.home.presenter

import lib.frame.core.model.ApiResponse
import lib.frame.core.model.ListData as PageData
import app.util.LifecycleTransformers
import com.norrovex.core.app.AppContext
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.home.PetDetail
import com.soldalin.android.net.DataModel
import com.soldalin.android.ui.list.present.BaseListPresent
import io.reactivex.Observable

class CategoryPresenter(v : BaseView) : BaseListPresent<PetDetail, DataModel, BaseView>(
    AppContext.createModel(
        DataModel::class.java),
    v
) {

    /**
     * 分类ID
     */
    var categoryId : String ?= null

    override fun requestPage(pageId : Int): Observable<ApiResponse<PageData<PetDetail>>> {
        // A null categoryId becomes the text "null" here, because nullable string concatenation
        // prints null.
        val params = mapOf("tid" to categoryId + "", "pageId" to pageId)

        return mModel.getTypeDataList(params).compose(
            LifecycleTransformers.bindUntilDestroyEvent(mRootView)
        )
    }

}
