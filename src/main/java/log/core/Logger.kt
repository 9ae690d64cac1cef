/*
 * Passes info and debug messages straight to Timber's i and d.
 */
package log.core

import timber.log.Timber

/**
 * 日志
 */
object Logger {
    fun info(msg: String) = Timber.i(msg)

    fun debug(msg: String) = Timber.d(msg)
}
