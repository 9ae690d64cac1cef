/*
 * After a successful upload, shows a global toast and asks the application context to finish
 * UploadActivity.
 */
package com.soldalin.android.ui.me.presenter

import lib.frame.core.model.ApiResponse
import app.util.Toaster
import com.norrovex.core.app.AppContext
import com.soldalin.android.ui.me.UploadActivity

object UploadSuccessHandler {
    fun onUploadSuccess(result: ApiResponse<Any>) {
        Toaster.instance.showGlobalToast("上传成功")
        AppContext.instance.finishActivity(UploadActivity::class.java)
    }
}
