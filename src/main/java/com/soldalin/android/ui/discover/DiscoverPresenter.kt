/*
 * Builds the discover list from the same activity request the activities screen uses: a title row
 * followed by one activity row for each entry. The result goes to the callback, and on an error
 * the callback gets null and a toast is shown.
 */
package com.soldalin.android.ui.discover

import android.annotation.SuppressLint
import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.lorlelor.xxzc.R
import com.norrovex.core.app.AppContext
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.discover.ActivityInfo
import com.soldalin.android.model.discover.DiscoverItem
import com.soldalin.android.model.home.PetItemTitle
import com.soldalin.android.net.DataModel
import com.soldalin.android.ui.CommonPresenter

@SuppressLint("CheckResult")
class DiscoverPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    fun loadItems(key: String = "", listener: ((List<DiscoverItem>?) -> Unit)) {
        (mModel as DataModel).getActivityData(mapOf("key" to "activity"))
                .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
                .subscribeApi({
                    // Null reaches the fragment first, so it switches to its error page; the toast
                    // comes after.
                    listener(null)
                    Toaster.showError(it)
                }) {
                    // If data is null, the list stays empty and the fragment shows its empty
                    // state. If data is present, the title row is always added. For example, 2
                    // activities give 3 rows: the title, then two activity rows, and zero
                    // activities still give one row.
                    val list = ArrayList<DiscoverItem>()
                    it.data?.let { activities ->

                        //热门活动标题
                        list.add(DiscoverItem().apply {
                            itemType = DiscoverItem.ITEM_TITLE
                            categoryTitle = PetItemTitle("-1", AppContext.getInstance().getString(R.string.home_hot_activities))
                        })
                        activities.activities?.forEach { active ->
                            list.add(DiscoverItem().apply {
                                itemType = DiscoverItem.ITEM_ACTIVITY
                                // Copies the id, img and data of each entry into a new
                                // ActivityInfo for its row.
                                activityInfo = ActivityInfo(active.id, active.img, active.data)
                            })
                        }
                    }
                    listener(list)
                }
    }
}
