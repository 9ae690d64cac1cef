/*
 * Reports whether the active network from the app context's ConnectivityManager is connected; no
 * active network counts as not connected.
 */
package com.soldalin.android.util

import android.content.Context
import android.net.ConnectivityManager
import com.norrovex.core.app.AppContext

/**
 * 网络状态
 */
object NetworkUtils {
    @JvmStatic
    fun isConnected(): Boolean {
        val manager = AppContext.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
