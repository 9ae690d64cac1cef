/*
 * Hands out one shared instance whose deviceUuid reads the stored id from KeyValueStore.
 */
package com.soldalin.android.util

import com.norrovex.lib.storage.KeyValueStore
import java.util.UUID

/**
 * 本机的访客标识：首次生成后保存，之后不变。
 */
class DeviceUuidFactory private constructor() {

    val deviceUuid: String
        get() {
            var uuid = KeyValueStore.getInstance().getString("device_uuid")
            // On first use, or if the stored value is empty, a random UUID is made and saved, so
            // later reads return it.
            if (uuid.isNullOrEmpty()) {
                uuid = UUID.randomUUID().toString()
                KeyValueStore.getInstance().putString("device_uuid", uuid)
            }
            return uuid
        }

    companion object {
        private val factory by lazy { DeviceUuidFactory() }

        @JvmStatic
        fun getInstance() = factory
    }
}
