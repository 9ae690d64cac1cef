/*
 * Ignores the incoming string and maps it to an upload of the fixed zip path, taking token and
 * domain from ResourceUrls.instance and tagging the result with UploadActivity's simple name.
 */
package com.soldalin.android.ui.me.presenter

import com.soldalin.android.model.UploadToken
import com.soldalin.android.net.upload.Uploader
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.ui.album.UploadResult
import com.soldalin.android.ui.me.UploadActivity
import io.reactivex.Observable
import io.reactivex.functions.Function

// Uploads the zip file with the cached upload token; returns an empty stream when no token is cached.
class TokenUploadMapper(private val zipPath: String) : Function<String, Observable<UploadResult>> {
    override fun apply(it: String): Observable<UploadResult>? {
        val qiNiuToken = ResourceUrls.instance.getQiNiuToken()
        if (qiNiuToken != null) {
            // A null domain or token field throws here rather than falling back to the empty
            // stream.
            val tokenInfo = UploadToken(ResourceUrls.instance.getDomain()!!, qiNiuToken.token!!, qiNiuToken.expired)

            return Uploader.upload(tokenInfo, zipPath, UploadResult(1, UploadActivity::class.java.simpleName))
        } else {
            return Observable.empty()
        }
    }
}
