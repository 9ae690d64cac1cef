/*
 * Reads the Wi-Fi MAC address through the application context's WifiManager; a missing context, no
 * connection info or a SecurityException each give an empty string.
 */
package com.soldalin.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager

/**
 * 设备 MAC 地址（归因上报用）
 */
object DeviceUtils {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getMacAddress(context: Context?): String {
        val wifi = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return try {
            wifi?.connectionInfo?.macAddress ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
