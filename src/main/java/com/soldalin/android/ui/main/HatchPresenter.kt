/*
 * Drives the pet hatching steps on the pet property object held by PetManager. hatch fetches the
 * server copy and falls back to the local one on error. Every other step edits the object returned
 * by property(), then save() sets the hatch status, stores the object locally with a page
 * notification and uploads it as JSON. The step's success callback runs only after the upload
 * succeeds.
 */
package com.soldalin.android.ui.main

import android.app.Activity
import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.google.gson.Gson
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.appjs.PetPropertyEntity
import com.soldalin.android.net.upload.FileUploader
import com.soldalin.android.pet.PetManager
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.util.Navigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.soldalin.android.ui.main.HatchState as HatchStatus

/**
 * 孵化：开始 -> 孵化中（倒计时，可看视频加速）-> 结束 -> 出生 -> 起名
 */
class HatchPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    /** 孵化时长：24 小时 */
    private val hatchDuration = 24 * 60 * 60 * 1000L

    /** 取服务器上的宠物属性，通知页面按孵化状态显示；取不到时用本地的 */
    fun hatch() {
        // Both outcomes save with shouldNotify, so the page is told a state either way.
        mModel.getPetProperty(ResourceUrls.instance.getPropertyUrl())
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = {
                PetManager.instance.savePetProperty(property(), shouldNotify = true, isLocalOnly = false)
            }) {
                PetManager.instance.savePetProperty(it, shouldNotify = true)
            }
    }

    /** 开始孵化：记下出壳时间 */
    fun startHatch(onSuccess: () -> Unit) {
        val property = property()
        val now = System.currentTimeMillis()
        property.petInfo?.createTime = now
        // e.g. now plus 86,400,000 ms, exactly 24 hours later.
        property.petInfo?.hatchOutTime = now + hatchDuration
        // Hatching starts with no display delay.
        save(property, HatchStatus.HATCHING, 0, onSuccess)
    }

    /** 改变孵化状态；delay 为出生后起名界面延迟出现的毫秒数 */
    fun moveToStatus(status: HatchStatus, delay: Long = 0, onSuccess: () -> Unit) {
        val property = property()
        // END moves hatchOutTime to now, ending the countdown early; BORN stamps bornTime; any
        // other status only changes the status in save.
        if (status == HatchStatus.END) {
            // 加速：立即出壳
            property.petInfo?.hatchOutTime = System.currentTimeMillis()
        } else if (status == HatchStatus.BORN) {
            property.petInfo?.bornTime = System.currentTimeMillis()
        }
        save(property, status, delay, onSuccess)
    }

    /** 给宠物起名，孵化完成后进入家园 */
    fun savePetName(name: String) {
        // Only the empty string is refused; a name of spaces passes.
        if (name.isEmpty()) {
            Toaster.showGlobalToast(mRootView.getContext().getString(R.string.hatch_input_pet_name))
            return
        }
        val property = property()
        property.petInfo?.name = name
        // Opening home and finishing wait for the upload; if it fails, the name is still saved
        // locally and the user stays on this screen.
        save(property, HatchStatus.FINISH, 0) {
            // A context that isn't an Activity leaves activity null, which openCocosHome then
            // receives and which skips finish.
            val activity = mRootView.getContext() as? Activity
            Navigator.openCocosHome(activity)
            activity?.finish()
        }
    }

    private fun property(): PetPropertyEntity {
        // Always returns a property with petInfo set, so the petInfo?. writes in the callers are
        // not skipped.
        val property = PetManager.instance.getPetProperty() ?: PetPropertyEntity()
        if (property.petInfo == null) {
            property.petInfo = PetPropertyEntity.PetInfo()
        }
        return property
    }

    /** 存本地并通知页面，再上传到七牛 */
    private fun save(property: PetPropertyEntity, status: HatchStatus, delay: Long, onSuccess: () -> Unit) {
        // The status goes into the same object before the local save and the upload, so both
        // copies match.
        property.petInfo?.hatchStatus = status.status
        PetManager.instance.savePetProperty(property, shouldNotify = true, delay = delay)
        // The upload runs on the io thread and its result is handled on the main thread.
        FileUploader.upload(Gson().toJson(property).toByteArray(), "property")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showGlobalToast(it.msg) }) { onSuccess() }
    }
}
