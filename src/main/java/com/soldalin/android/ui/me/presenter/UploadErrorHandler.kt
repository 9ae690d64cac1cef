/*
 * Reports a failed upload by passing its error to the toaster's error display.
 */
package com.soldalin.android.ui.me.presenter

import com.norrovex.core.net.exception.ErrorThrowable as ApiException
import app.util.Toaster

object UploadErrorHandler {
    fun onUploadError(error: ApiException) {
        Toaster.instance.showError(error)
    }
}
