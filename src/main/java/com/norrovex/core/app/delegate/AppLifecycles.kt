/*
 * BaseApplication forwards its attachBaseContext, onCreate and onTerminate to each registered
 * implementation.
 */
package com.norrovex.core.app.delegate

import android.app.Application
import android.content.Context

/**
 * 与 Application 生命周期一致的回调
 */
interface AppLifecycles {
    fun attachBaseContext(base: Context)
    fun onCreate(application: Application)
    fun onTerminate(application: Application)
}
