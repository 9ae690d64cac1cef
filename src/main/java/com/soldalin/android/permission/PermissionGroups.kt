/*
 * Names fixed sets of runtime permissions and passes each set, with the caller's callback, to
 * PermissionRequester, so callers pick a group instead of listing permissions. The storage check
 * at the end requests nothing and only asks StoragePermissionUtil.
 */
package com.soldalin.android.permission

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.soldalin.android.suspend.helper.StoragePermissionUtil

object PermissionGroups {

    /**
     * 通用的权限请求封装
     */
    private fun requestWithCallback(
        activity: FragmentActivity,
        permissions: List<String>,
        callbackOn: PermissionCallback
    ) {
        // Every group goes through this one call, and the callback receives the outcome exactly as
        // PermissionRequester reports it.
        PermissionRequester.requestPermissions(activity, permissions, callbackOn)
    }

    fun requestStorageAndPhone(activity: FragmentActivity, callbackOn: PermissionCallback) {
        requestWithCallback(
            activity, listOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                READ_PHONE_STATE
            ), callbackOn
        )
    }

    fun requestStorageAndCamera(activity: FragmentActivity, callbackOn: PermissionCallback) {
        requestWithCallback(
            activity, listOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE,
                CAMERA
            ), callbackOn
        )
    }

    fun requestStorage(activity: FragmentActivity, callbackOn: PermissionCallback) {
        requestWithCallback(
            activity, listOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE
            ), callbackOn
        )
    }

    /**
     * 判断是否已获得存储权限
     */
    fun hasStoragePermission(context: Context): Boolean {
        // Unlike the request methods, this shows no prompt; StoragePermissionChecker calls it
        // after a grant as a second check.
        return StoragePermissionUtil.hasStorage(context)
    }
}
