/*
 * Predicate for the upload chain that keeps only results whose isError flag is false.
 */
package com.soldalin.android.ui.me.presenter

import com.soldalin.android.ui.album.UploadResult

object UploadResultFilter : io.reactivex.functions.Predicate<UploadResult> {
    override fun test(it: UploadResult): Boolean {
        return !it.isError
    }
}
