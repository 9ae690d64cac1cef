/*
 * Keeps at most one pet under a single key. Saving overwrites it and opens the window; deleting
 * removes it only when the id matches, then closes the window.
 */
package com.soldalin.android.floating.data

import android.content.Context
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.floating.window.SuspendWindowManager
import com.soldalin.android.model.home.PetInfo
import com.soldalin.android.pet.UserSession

/**
 * 桌面宠物的保存：开启的宠物（配置、解压后的 GIF、大小透明度）存本地，悬浮窗按它创建。
 */
class PetRepository private constructor() {

    companion object {
        private const val KEY_PET = "floating_pet"
        /**
         * Synchronized lazy initialization gives one shared instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PetRepository() }
    }

    fun getPet(): PetInfo? = KeyValueStore.getInstance().getObject(KEY_PET, PetInfo::class.java)

    /** 保存并打开悬浮窗（已开着别的宠物时换成这只） */
    fun savePet(context: Context, petInfo: PetInfo?) {
        // A null pet is ignored, so nothing is stored or opened.
        petInfo ?: return
        KeyValueStore.getInstance().putObject(KEY_PET, petInfo)
        SuspendWindowManager.getInstance().openSuspendWindow(context)
    }

    /** 关闭该宠物：删掉保存的宠物并关闭悬浮窗 */
    fun deletePet(id: String) {
        // If no pet is stored or the id differs, nothing changes.
        if (getPet()?.id != id) return
        KeyValueStore.getInstance().remove(KEY_PET)
        SuspendWindowManager.getInstance().closeWindow()
    }

    /** 退出登录：关闭宠物并清除登录信息 */
    fun logout() {
        // The pet is cleared before the session logs out; passing its own id always matches.
        getPet()?.let { deletePet(it.id) }
        UserSession.instance.logout()
    }
}
