/*
 * Stores the device OAID under device_oaid; an empty result leaves any stored value unchanged.
 */
package com.soldalin.android.device

import android.content.Context
import com.bun.miitmdid.core.JLibrary
import com.norrovex.lib.storage.KeyValueStore

/**
 * 读取设备 OAID（MSA SDK）并保存为 device_oaid，归因与版本信息页读取。
 */
class DeviceIdHelper {
    fun init(context: Context, log: Boolean) {
        val oaid = JLibrary.getOaid(context)
        if (!oaid.isNullOrEmpty()) KeyValueStore.getInstance().putString("device_oaid", oaid)
    }
}
