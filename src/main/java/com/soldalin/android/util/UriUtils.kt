/*
 * A uri without a scheme or with the file scheme yields its path; other uris are queried for the
 * media DATA column, and no row gives null.
 */
package com.soldalin.android.util

import android.net.Uri
import android.provider.MediaStore
import com.norrovex.core.app.AppContext

/**
 * uri 转文件路径
 */
object UriUtils {
    @JvmStatic
    fun getPath(uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        AppContext.instance.context.contentResolver
            .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
        return null
    }
}
