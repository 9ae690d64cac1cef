/*
 * Serves the settings and nickname screens with four independent server actions. Only the avatar
 * path is chained: it needs a cached upload token, uploads the file off the main thread, sends the
 * resulting URL to the server, and only then writes the URL into the stored user. The other
 * actions report success through a callback or a dialog and errors through toasts.
 */
package com.soldalin.android.ui.me.presenter

import app.common.base.network.error.subscribeApi
import app.util.LifecycleTransformers
import app.util.Toaster
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseView
import com.soldalin.android.model.UploadToken
import com.soldalin.android.net.upload.Uploader
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.pet.UserSession
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.ui.album.UploadResult
import com.soldalin.android.ui.dialog.UpdateDialog
import com.soldalin.android.ui.me.SettingActivity
import com.soldalin.android.util.Navigator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 设置页与修改昵称页：昵称、头像、检查更新、注销账号
 */
class ModifyPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    /** 修改昵称，成功后回调 */
    fun modifyNickName(nickName: String, onSuccess: () -> Unit) {
        // Only the server is updated here; the local user is not touched.
        mModel.updateNickname(mapOf("nickname" to nickName))
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) { onSuccess() }
    }

    /** 头像文件传到七牛，再把地址交给服务器 */
    fun uploadAvatar(path: String) {
        val qiNiuToken = ResourceUrls.instance.getQiNiuToken()
        // No cached token, or one without a token string, fails at once with the same toast as a
        // failed upload.
        if (qiNiuToken?.token == null) {
            Toaster.showGlobalToast(mRootView.getContext().getString(R.string.me_change_avatar_fail))
            return
        }
        // A missing domain is passed as an empty string.
        val token = UploadToken(ResourceUrls.instance.getDomain() ?: "", qiNiuToken.token!!, qiNiuToken.expired)
        Uploader.upload(token, path, UploadResult(0, SettingActivity::class.java.simpleName))
            .subscribeOn(Schedulers.io())
            .flatMap {
                // A failed upload becomes an error, so updateAvatar is never called and onError
                // shows the failure toast.
                if (it.isError) throw IllegalStateException("upload failed")
                // The server response is swapped for the uploaded URL so the success block
                // receives it.
                mModel.updateAvatar(mapOf("avatar" to it.url)).map { _ -> it.url }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = {
                Toaster.showGlobalToast(mRootView.getContext().getString(R.string.me_change_avatar_fail))
            }) { url ->
                val user = UserSession.instance.getUserEntity()
                // Skipped without a stored user, though saveUser still runs.
                user?.userInfo?.avatar = url
                UserSession.instance.saveUser(user)
            }
    }

    /** 检查更新：有新版本时弹出更新框 */
    fun checkUpdate() {
        // A request error shows the same latest-version toast as an empty result.
        mModel.checkVersion()
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = {
                Toaster.showGlobalToast(mRootView.getContext().getString(R.string.toast_already_latest_version))
            }) {
                val info = it.data
                if (info == null) {
                    Toaster.showGlobalToast(mRootView.getContext().getString(R.string.toast_already_latest_version))
                } else {
                    UpdateDialog.show(mRootView.getContext()) {
                        // The download URL opens only when the dialog's action is taken.
                        Navigator.openUrl(mRootView.getContext(), info.downUrl)
                    }
                }
            }
    }

    /** 注销账号：服务器删除后退回游客状态 */
    fun deleteAccount(onSuccess: () -> Unit) {
        mModel.deleteAccount()
            .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView))
            .subscribeApi(onError = { Toaster.showError(it) }) {
                // Local logout happens only after a successful server delete.
                UserSession.instance.logout()
                onSuccess()
            }
    }
}
