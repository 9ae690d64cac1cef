/*
 * A screen with no content of its own that reads an UploadImage from its intent, shows a loading
 * indicator and lets UploadImagesPresent upload it. The callback hides the loading indicator and
 * finishes the screen in both outcomes. A GalleryEvent is returned as RESULT_OK under the
 * presenter's result key; a null event shows an error toast and sets RESULT_CANCELED. createArgs
 * builds the bundle this screen reads.
 */
package com.soldalin.android.ui.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util.Toaster
import com.lorlelor.xxzc.R
import com.norrovex.core.base.BaseActivity
import com.soldalin.android.model.UploadImage

/**
 * 上传选中的图片，完成后把带地址的 GalleryEvent 交回相册
 */
class UploadImagesActivity : BaseActivity<UploadImagesPresent>() {

    override fun createContentView(parentView: ViewGroup, inflater: LayoutInflater): View = FrameLayout(this)

    override fun createPresenter() = UploadImagesPresent()

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Without an UploadImage extra the screen finishes at once and sets no result.
        val uploadImage = intent.getParcelableExtra<UploadImage>(KEY) ?: return finish()
        showLoading()
        // The callback gets either the finished GalleryEvent or null for any failure.
        presenter?.upload(uploadImage, javaClass.simpleName) { event ->
            hideLoading()
            if (event == null) {
                Toaster.showMessage(R.string.toast_http_error)
                setResult(Activity.RESULT_CANCELED)
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra(UploadImagesPresent.resultKey, event))
            }
            finish()
        }
    }

    companion object {
        private const val KEY = "upload_image"

        /**
         * Stores the image under KEY, the same extra that initView reads.
         */
        fun createArgs(uploadImage: UploadImage) = Bundle().apply { putParcelable(KEY, uploadImage) }
    }
}
