/*
 * Loads the task center and claims task gold. loadTasks stores the server's task configuration in
 * TaskManager, refreshes the user session, then builds one list row per configured task, so the
 * sign-in flag on each row comes from the freshly synced user. Errors end in a toast instead of
 * the callback.
 */
package com.soldalin.android.ui.me.presenter

import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.task.TaskItem
import com.soldalin.android.pet.TaskManager
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.CommonPresenter

/**
 * 任务中心：任务列表（配置交给 TaskManager）与领取任务金币
 */
class TaskPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    fun loadTasks(onSuccess: (List<TaskItem>) -> Unit) {
        mModel.getTaskList()
            .flatMap { response ->
                val config = response.data!!
                TaskManager.instance.setTaskConfig(config)
                syncUser().map {
                    // Rows follow this fixed order and absent tasks are dropped, so six configured
                    // tasks give six rows and a missing one shortens the list.
                    listOfNotNull(config.signIn, config.videoGold, config.openPet, config.signCard,
                        config.buyPet_1, config.buyPet_2).map { task ->
                        TaskItem().apply {
                            this.task = task
                            this.isSign = UserSession.instance.userInfo?.isSign
                        }
                    }
                }
            }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { onSuccess(it) }
    }

    /** 领取任务金币，回调奖励数 */
    fun getTaskGold(key: String, onSuccess: (Int) -> Unit) {
        mModel.getTaskGold(key)
            .flatMap { gold -> syncUser().map { gold.data?.award ?: 0 } }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { onSuccess(it) }
    }

    private fun syncUser() = mModel.syncUserInfo().map {
        it.data?.let { data -> UserSession.instance.syncUserInfo(data, data.userInfo.gold) }
        true
    }
}
