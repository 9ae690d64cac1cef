/*
 * Wraps the storage permission request with follow-up actions for two callers. After a grant, each
 * method re-checks storage access through PermissionGroups; when that check fails, one shows a tip
 * dialog and the other a floating window. A denial shows a toast and opens the app settings,
 * because onFinished only runs on denial.
 */
package com.soldalin.android.permission

import androidx.fragment.app.FragmentActivity
import app.util.Toaster
import com.lorlelor.xxzc.R
import com.soldalin.android.pet.PetOpenManager
import com.soldalin.android.ui.dialog.SuspendTipDialog
import com.soldalin.android.util.Navigator
import com.soldalin.android.floating.window.SuspendWindowManager

/**
 * 统一存储权限检查。
 */
object StoragePermissionChecker {

    /**
     * 存储权限检测
     * @param listener 检测完成回调
     */
    fun checkStorageWithId(activity: FragmentActivity, id: String, listener: (needShowDialog: Boolean) -> Unit) {
        PermissionGroups.requestStorage(activity, object : PermissionCallback() {
            override fun onGranted() {
                when {
                    PermissionGroups.hasStoragePermission(activity) -> {
                        // The listener gets false when the pet for this id is closed and true when
                        // it is not. It is not called on the tip-dialog branch or on denial in
                        // this method.
                        if (PetOpenManager.instance.tryClosePet(id)) {
                            listener(false)
                        } else {
                            listener(true)
                        }
                    }
                    else -> SuspendTipDialog.show(activity)
                }
            }

            override fun onFinished() {
                Toaster.showGlobalToast(activity.getString(R.string.permission_sdcard))
                Navigator.openAppSettings(activity)
            }
        })
    }

    fun checkStorage(activity: FragmentActivity, listener: (hasPermission: Boolean) -> Unit) {
        PermissionGroups.requestStorage(activity, object : PermissionCallback() {
            override fun onGranted() {
                when {
                    PermissionGroups.hasStoragePermission(activity) -> listener(true)
                    else -> {
                        SuspendWindowManager.getInstance().show(activity)
                        listener(false)
                    }
                }
            }

            override fun onFinished() {
                Toaster.showGlobalToast(activity.getString(R.string.permission_sdcard))
                Navigator.openAppSettings(activity)
                // Unlike checkStorageWithId, this method reports back on every path, with false on
                // denial.
                listener(false)
            }
        })
    }
}
