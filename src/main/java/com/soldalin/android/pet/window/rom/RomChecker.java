/*
 * Picks manufacturer-specific permission paths by comparing Build fields without regard to case:
 * Xiaomi by manufacturer for the background popup permission, and vivo by manufacturer or iQOO by
 * brand for the overlay permission.
 */
package com.soldalin.android.pet.window.rom;

import android.os.Build;

/**
 * 机型判断：小米（MIUI）要求"后台弹出界面"权限才能从悬浮窗打开页面。
 */
public class RomChecker {

    public static boolean requiresBackgroundPopupPermission() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** vivo / iQOO 的悬浮窗权限在自家权限管理里 */
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "iqoo".equalsIgnoreCase(Build.BRAND);
    }
}
