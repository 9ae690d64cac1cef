/*
 * Runs the sign-in, card-draw and extra-draw requests against the data model. Each call chains its
 * reward request into syncUser, so the UserSession copy of the user's gold and progress is
 * refreshed before the callback fires. A failure at any step shows an error toast and skips the
 * callback, and every stream is bound to the view's destroy event.
 */
package com.soldalin.android.ui.me.presenter

import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.task.SignCardEntity
import com.soldalin.android.model.task.TaskListEntity
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.CommonPresenter
import io.reactivex.Observable

/**
 * 签到、翻牌抽奖
 */
class SignInPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    /** 翻牌区的 12 张卡 */
    fun getSignCards(): MutableList<SignCardEntity> = MutableList(12) { SignCardEntity() }

    /**
     * 签到：type 0 单倍；1 看完视频后双倍，签到后再报一次签到任务的进度（getTaskCurr）领第二份。回调奖励的金币数
     */
    fun signIn(type: Int, onSuccess: (Int?) -> Unit) {
        mModel.getSign(mapOf("type" to type))
            .flatMap { sign ->
                val award = sign.data?.award ?: 0
                // Worked example: a sign award of 10 and a task award of 10 give 20 for type 1,
                // while type 0 returns only 10; a missing data field counts as 0.
                if (type == 1) {
                    mModel.addTaskCurr(TaskListEntity.sign_in).map { award + (it.data?.award ?: 0) }
                } else {
                    Observable.just(award)
                }
            }
            .flatMap { award -> syncUser().map { award } }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { onSuccess(it) }
    }

    /** 翻一张牌，回调抽中的金币数 */
    fun drawLottery(onSuccess: (Int?) -> Unit) {
        mModel.lottery()
            .flatMap { result -> syncUser().map { result.data?.gold ?: 0 } }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { onSuccess(it) }
    }

    /** 看完视频后增加一次翻牌机会 */
    fun receiveLotteryReward(onSuccess: () -> Unit) {
        mModel.lotteryCanAdd()
            .flatMap { syncUser() }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { onSuccess() }
    }

    /** 从服务器取回用户信息（金币、签到、任务进度），存入 UserSession */
    private fun syncUser(): Observable<Boolean> = mModel.syncUserInfo().map {
        // If the response has no data the session stays as it was, but true is still emitted so
        // the chain goes on to the callback.
        it.data?.let { data -> UserSession.instance.syncUserInfo(data, data.userInfo.gold) }
        true
    }
}
