/*
 * Uploads the image IDs of an UploadImage one after another on the io scheduler and reports once
 * on the main thread. A qiniu token and a domain must be available first, or the callback gets
 * null at once. The results are collected into one list: any error flag or stream error gives
 * null, otherwise a GalleryEvent carries extraData and the URLs in upload order. The subscription
 * is kept so onDestroy can dispose it.
 */
package com.soldalin.android.ui.album

import com.norrovex.core.base.BasePresenter
import com.soldalin.android.model.UploadImage
import com.soldalin.android.model.UploadToken
import com.soldalin.android.model.event.GalleryEvent
import com.soldalin.android.net.upload.Uploader
import com.soldalin.android.pet.ResourceUrls
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 逐张上传图片，全部成功后给出带地址的 GalleryEvent
 */
class UploadImagesPresent : BasePresenter() {
    private var disposable: Disposable? = null

    fun upload(uploadImage: UploadImage, tag: String, onResult: (GalleryEvent?) -> Unit) {
        val qiniu = ResourceUrls.instance.getQiNiuToken()
        val domain = ResourceUrls.instance.getDomain()
        // The token string and the domain are both required; if either is missing the method ends
        // with onResult(null) before any upload starts.
        if (qiniu?.token == null || domain == null) {
            onResult(null)
            return
        }
        val token = UploadToken(domain, qiniu.token!!, qiniu.expired)
        // concatMap waits for each upload before it starts the next, so the URLs keep the order of
        // imgsIds. A null list becomes an empty one and produces a GalleryEvent with no URLs.
        disposable = Observable.fromIterable(uploadImage.imgsIds ?: emptyList())
            .concatMap { Uploader.upload(token, it, UploadResult(0, tag)) }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ results ->
                onResult(if (results.any { it.isError }) null else GalleryEvent(uploadImage.extraData, results.map { it.url }))
            }) { onResult(null) }
    }

    /**
     * Disposing stops any remaining uploads, and onResult is then not called.
     */
    override fun onDestroy() {
        disposable?.dispose()
    }

    companion object {
        /**
         * The Intent extra key that UploadImagesActivity uses to return the GalleryEvent.
         */
        val resultKey = "upload_result"
    }
}
