/*
 * Maps an upload result to its url string for the next upload step.
 */
package com.soldalin.android.ui.me.presenter

import com.soldalin.android.ui.album.UploadResult

object UrlExtractor : io.reactivex.functions.Function<UploadResult, String> {
    override fun apply(it: UploadResult): String {
        return it.url
    }
}
