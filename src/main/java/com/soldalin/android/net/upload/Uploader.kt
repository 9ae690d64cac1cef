/*
 * Uploads to Qiniu through a multipart form carrying token, key and file. upload builds a
 * timestamped key for a local file and records either the resulting URL or an error flag on
 * result. put does the blocking request.
 */
package com.soldalin.android.net.upload

import com.soldalin.android.model.UploadToken
import com.soldalin.android.ui.album.UploadResult
import io.reactivex.Observable
import lib.frame.core.di.config.ClientModule
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File

/**
 * 七牛表单上传：文件以 key 存到空间，访问地址为 域名 + key
 */
object Uploader {
    private const val UPLOAD_URL = "https://upload.qiniup.com/"
    /**
     * One client, created on first use and shared by all uploads.
     */
    private val client by lazy { OkHttpClient() }

    fun upload(token: UploadToken, path: String, result: UploadResult): Observable<UploadResult> = Observable.fromCallable {
        val file = File(path)
        // The millisecond prefix keeps keys distinct when the same file name is uploaded more than
        // once.
        val key = "zhuochong/upload/" + System.currentTimeMillis() + "_" + file.name
        if (put(token.token, key, RequestBody.create(MediaType.parse("application/octet-stream"), file), file.name)) {
            // Example: the domain followed by zhuochong/upload/123_a.jpg.
            result.url = token.domain + key
        } else {
            result.isError = true
        }
        result
    }

    /** 上传成功返回 true */
    fun put(token: String, key: String, body: RequestBody, fileName: String): Boolean {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("key", key)
            .addFormDataPart("file", fileName, body)
            .build()
        val request = Request.Builder().url(ClientModule.serverUrl(UPLOAD_URL)).post(form).build()
        // execute() blocks the calling thread, so call this off the main thread. use closes the
        // response, and network failures throw.
        return client.newCall(request).execute().use { it.isSuccessful }
    }
}
