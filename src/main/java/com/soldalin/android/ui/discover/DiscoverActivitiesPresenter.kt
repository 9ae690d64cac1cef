/*
 * Requests activity data with the fixed key "activity", bound to the view until its destroy event,
 * and hands the activities list, or null, to the caller's callback.
 */
package com.soldalin.android.ui.discover

import android.annotation.SuppressLint
import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.discover.ActivityInfo
import com.soldalin.android.net.DataModel
import com.soldalin.android.ui.CommonPresenter

@SuppressLint("CheckResult")
class DiscoverActivitiesPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    fun loadActivities(listener: (List<ActivityInfo>?) -> Unit) {
        (mModel as DataModel).getActivityData(mapOf("key" to "activity"))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi({
                // Toasts the error and then reports null, so the screen falls back to its error
                // page.
                Toaster.showError(it)
                listener(null)
            }) {
                // A response whose data is null also yields null, so the caller sees it the same
                // as a failure.
                listener(it.data?.activities)
            }
    }
}
