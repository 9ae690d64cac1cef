/*
 * Holds the latest update info in one shared instance and downloads its package. download runs
 * only while the status is INIT, marks it DOING, fetches the file on an IO thread into the cache
 * as update.apk, and back on the main thread marks it DONE and hands the file and md5 to
 * DeviceInfo.installIfValid. Any failure resets the status to INIT so a later call can start
 * again.
 */
package com.soldalin.android.ui.update

import android.content.Context
import com.soldalin.android.model.UpdateInfo
import com.soldalin.android.util.DeviceInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.frame.core.di.config.ClientModule
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 版本更新：记住服务端下发的新版本，下载安装包，校验 md5 后安装
 */
class UpdateManager private constructor() {

    private var info: UpdateInfo? = null

    val lastInfo: UpdateInfo? get() = info

    fun setLastInfo(info: UpdateInfo?) {
        this.info = info
    }

    fun download(context: Context) {
        val update = info ?: return
        // The status check keeps a second tap from starting a parallel download while one is
        // running or already finished.
        if (!update.isStatus(UpdateInfo.DownloadStatus.INIT)) return
        update.status = UpdateInfo.DownloadStatus.DOING
        val appContext = context.applicationContext
        Observable.fromCallable {
            val file = File(appContext.cacheDir, "update.apk")
            val request = Request.Builder().url(ClientModule.serverUrl(update.downUrl ?: "")).build()
            OkHttpClient().newCall(request).execute().use { response ->
                val body = response.body() ?: throw IllegalStateException("empty body")
                file.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
            file
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                update.status = UpdateInfo.DownloadStatus.DONE
                update.percent = 100
                DeviceInfo.installIfValid(appContext, it, update.md5)
            }) { update.status = UpdateInfo.DownloadStatus.INIT }
    }

    companion object {
        private val manager by lazy { UpdateManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
