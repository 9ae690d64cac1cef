/*
 * hasStorage reports whether overlay windows may be drawn. vivo and iQOO devices are checked
 * through FloatWindowPermissions whatever their SDK level, and all other devices use the platform
 * check.
 */
package com.soldalin.android.suspend.helper

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.soldalin.android.floatwindow.FloatWindowPermissions
import com.soldalin.android.pet.window.rom.RomChecker

/**
 * 悬浮窗权限检查：vivo / iQOO 查自家权限管理，其他机型查系统的"显示在其他应用上层"。
 */
object StoragePermissionUtil {

    fun hasStorage(context: Context): Boolean = when {
        RomChecker.isVivo() -> FloatWindowPermissions.isFloatWindowAllowed(context)
        // Below Android M the overlay permission is granted at install, so true is returned
        // without asking Settings.
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> true
        else -> Settings.canDrawOverlays(context)
    }
}
