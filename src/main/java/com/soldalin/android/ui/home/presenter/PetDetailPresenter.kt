/*
 * Loads a pet's detail page in one chain and handles the coin and task calls made from that page.
 * loadDetail fetches the detail and builds the config URL from the pet's pid and resVersion. It
 * then waits for both the config and a random pet list before passing a single PetDetailInfo to
 * the view. onPetOpened and refreshPetState both end in syncUserInfo, which writes the latest user
 * data and gold into UserSession.
 */
package com.soldalin.android.ui.home.presenter

import android.annotation.SuppressLint
import app.common.base.network.error.subscribeApi
import app.util.Toaster
import app.util.LifecycleTransformers
import com.soldalin.android.model.home.PetDetailInfo
import com.soldalin.android.model.home.PetListEntity
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.ui.home.PetDetailView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * 宠物详情：详情 + 宠物配置 + 猜你喜欢，打开宠物后的上报与金币解锁
 */
@SuppressLint("CheckResult")
class PetDetailPresenter(v: PetDetailView) : CommonPresenter<PetDetailView>(v) {

    /** 当前详情页的宠物 ID */
    private var petId = ""

    /**
     * 宠物详情 -> 宠物配置（七牛上的 json）与猜你喜欢，全部到达后交给界面；onLoaded 在界面更新后调用
     */
    fun loadDetail(id: String, onLoaded: () -> Unit) {
        petId = id
        mModel.petDetail(mapOf("id" to id))
            .flatMap { detail ->
                val pet = detail.data?.pet_detail
                // e.g. pid 12 and resVersion 3 give the path zhuochong/pet/12_v3.json, which
                // resolveDomain turns into the full URL.
                val configUrl = ResourceUrls.instance.resolveDomain("zhuochong/pet/${pet?.pid}_v${pet?.resVersion}.json")
                // zip emits only once both requests have returned and fails as a whole if either
                // fails, so the view never gets a half-filled PetDetailInfo.
                Observable.zip(mModel.getPetConfig(configUrl), mModel.getRandPetList(),
                    BiFunction { config, favorite ->
                        PetDetailInfo().apply {
                            petDetail = detail.data
                            petConfig = config.data
                            petFavorite = favorite.data
                        }
                    })
            }
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { mRootView.bindCallback(it) }) {
                mRootView.showPetDetail(it)
                // Runs after showPetDetail, so the callback sees the view already filled; it is
                // not called on error.
                onLoaded()
            }
    }

    /** 换一批猜你喜欢 */
    fun loadPetList(callback: (PetListEntity) -> Unit) {
        // Errors are ignored and null data skips the callback, so the current list simply stays.
        mModel.getRandPetList()
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = {}) { response -> response.data?.let(callback) }
    }

    /** 宠物已打开：同步用户信息（金币、任务进度） */
    fun onPetOpened() {
        syncUserInfo()
    }

    /** 任务进度上报，如 open_pet */
    fun logAction(key: String) {
        // Not bound to the view lifecycle, and errors are dropped.
        mModel.addTaskCurr(key).subscribeApi(onError = {}) {}
    }

    /** 用金币体验宠物（“200金币”）：服务端扣金币，再同步用户的金币 */
    fun refreshPetState() {
        // On success the local gold is refreshed through syncUserInfo; on failure the error
        // message is shown as a toast.
        mModel.experiencePet()
            .subscribeApi(onError = { Toaster.instance.showGlobalToast(it.msg) }) { syncUserInfo() }
    }

    /**
     * Not bound to the view lifecycle, so the session update is not cut off when the page closes.
     */
    private fun syncUserInfo() {
        mModel.syncUserInfo().subscribeApi(onError = {}) { response ->
            response.data?.let { UserSession.instance.syncUserInfo(it, it.userInfo.gold) }
        }
    }
}
