/*
 * Validates an upload form (name, email and a path to a zip archive) and, once every check passes,
 * runs a reactive chain. The chain uploads the archive through TokenUploadMapper, turns the result
 * into a URL and sends that URL with the name and email through the presenter's model. A failed
 * check shows a toast and returns before any network work starts. Errors go to UploadErrorHandler
 * and success goes to UploadSuccessHandler.
 */
package com.soldalin.android.ui.me.presenter

import android.annotation.SuppressLint
import app.network.error.RxUtils
import app.util.LifecycleTransformers
import app.util.Toaster
import com.norrovex.core.base.BaseActivity
import com.norrovex.core.base.BaseView
import com.norrovex.core.net.exception.ErrorThrowable
import com.norrovex.lib.util.RegexUtils
import com.soldalin.android.ui.CommonPresenter
import com.soldalin.android.util.PathUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

@SuppressLint("CheckResult")
class UploadPresenter(v: BaseView) : CommonPresenter<BaseView>(v) {

    /**
     * Checks run in this order: empty path, then missing name or email, then email pattern, then
     * .zip suffix, then size. The first check that fails shows its toast and stops.
     */
    fun submitUpload(name: String, email: String, zipPath: String) {
        if (zipPath.isEmpty()) {
            Toaster.instance.showGlobalToast("请选择文件")
            return
        }

        if (name.isNotEmpty() && email.isNotEmpty()) {
            if (!RegexUtils.isEmail(email)) {
                Toaster.instance.showGlobalToast("请输入正确的邮箱")
                return
            }
            // The suffix is everything from the last dot on, compared case-sensitively. "/a/b.zip"
            // gives ".zip" and passes, "b.ZIP" fails, and a path with no dot gives an empty suffix
            // and fails.
            val dotIndex = zipPath.lastIndexOf(".")
            val suffix = if (dotIndex >= 0) zipPath.substring(dotIndex) else ""

            if (".zip" != suffix) {
                Toaster.instance.showGlobalToast("请选择zip格式文件")
                return
            }
            val targetFile = File(zipPath)
            // The 5 * 1024 * 1024 = 5,242,880 byte limit is checked only when the path names an
            // existing regular file; any other path goes straight on to the chain.
            if (targetFile.exists() && targetFile.isFile) {
                if (targetFile.length() > 5 * 1024 * 1024) {
                    Toaster.instance.showGlobalToast("您上传的文件太大啦")
                    return
                }
            }

            RxUtils.subscribe(Observable.just(zipPath)
                    .observeOn(Schedulers.io())
                    .flatMap(TokenUploadMapper(zipPath))
                    .filter(UploadResultFilter)
                    .switchIfEmpty(Observable.error(ErrorThrowable(-1, "上传失败")))
                    .map(UrlExtractor)
                    .flatMap {
                        // The second request sends the uploaded file's URL, passed through
                        // PathUtils.stripZhuochongPrefix, under the key url beside name and email.
                        val params = mutableMapOf<String, String>(
                                "name" to name,
                                "email" to email,
                                "url" to PathUtils.stripZhuochongPrefix(it))
                        mModel.uploadPet(params)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        (mRootView as? BaseActivity<*>)?.showLoading()
                    }
                    .doFinally {
                        (mRootView as? BaseActivity<*>)?.hideLoading()
                    }
                    .compose(LifecycleTransformers.bindUntilDestroyEvent(mRootView)),
                    error = UploadErrorHandler::onUploadError,
                    consumer = UploadSuccessHandler::onUploadSuccess)
        } else {
            Toaster.instance.showGlobalToast("请填写您的信息")
        }
    }
}
