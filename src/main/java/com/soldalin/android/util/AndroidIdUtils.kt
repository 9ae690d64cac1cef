/*
 * Reads the device's ANDROID_ID from secure settings, or returns null when no context is given.
 */
package com.soldalin.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * 设备 ANDROID_ID
 */
object AndroidIdUtils {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context?): String? =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
}
