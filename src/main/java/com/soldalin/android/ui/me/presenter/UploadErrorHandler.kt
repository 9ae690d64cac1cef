package com.soldalin.android.ui.me.presenter

import app.network.error.ApiException
import app.util.Toaster

object UploadErrorHandler {
    fun onUploadError(error: ApiException) {
        Toaster.instance.showError(error)
    }
}
