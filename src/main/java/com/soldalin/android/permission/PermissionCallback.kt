/*
 * Callback contract for permission requests: grant, denial, never-ask and completion hooks.
 */
package com.soldalin.android.permission

abstract class PermissionCallback {
    abstract fun onGranted()
    open fun onDenied(permissions: List<String>?) {}
    open fun onDeniedNeverAsk(permissions: List<String>?) {}
    abstract fun onFinished()
}
