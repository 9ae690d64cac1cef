package com.soldalin.android.ui.web

/**
 * 网页 openPet 的 status：需要先取得存储权限再打开宠物
 */
object PetOpenStatus {
    /**
     * Compared with the status string sent by the page.
     */
    const val permissionStatus = "permission"
}
