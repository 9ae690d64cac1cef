/*
 * Uploads bytes as JSON under a per-user key through Uploader.put and emits the key, or an error.
 * The work runs only when the Observable is subscribed.
 */
package com.soldalin.android.net.upload

import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.pet.UserSession
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 把数据存为当前用户在七牛上的文件（如宠物属性 property），发出文件的 key
 */
object FileUploader {
    fun upload(data: ByteArray, name: String): Observable<String> = Observable.fromCallable {
        val token = ResourceUrls.instance.getQiNiuToken()?.token ?: throw IllegalStateException("no upload token")
        // Example: a name of property gives zhuochong/property/{uuid}.json.
        val key = "zhuochong/$name/" + UserSession.instance.userInfo?.uuid + ".json"
        // A false result from put becomes an error.
        if (!Uploader.put(token, key, RequestBody.create(MediaType.parse("application/json"), data), "$name.json")) {
            throw IllegalStateException("upload failed: $key")
        }
        key
    }
}
