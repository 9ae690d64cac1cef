/*
 * Plants a Timber debug tree, but only when no tree is planted yet.
 */
package app.common.android.base.core

import android.app.Application
import timber.log.Timber

/**
 * 基础库初始化：日志输出
 */
object Initializer {
    fun init(application: Application) {
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
    }
}
