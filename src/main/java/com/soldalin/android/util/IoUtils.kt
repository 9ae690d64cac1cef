/*
 * Closes each given stream in turn, skipping nulls, so one failing close does not stop the rest.
 */
package com.soldalin.android.util

import java.io.Closeable

/**
 * 关闭流，忽略关闭时的异常
 */
object IoUtils {
    @JvmStatic
    fun close(vararg closeables: Closeable?) {
        closeables.forEach {
            try {
                it?.close()
            } catch (ignored: Exception) {
            }
        }
    }
}
