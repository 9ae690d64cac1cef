/*
 * Runs a PermissionX request for a list of permissions and maps its single result onto
 * PermissionCallback.
 */
package com.soldalin.android.permission

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback

object PermissionRequester {
    fun requestPermissions(
        activity: FragmentActivity,
        permissions: List<String>,
        callbackOn: PermissionCallback
    ) {
        PermissionX.init(activity).permissions(permissions).request(object : RequestCallback {
            override fun onResult(
                allSuccess: Boolean,
                deniedNeverAsk: List<String>,
                denied: List<String>
            ) {
                // A full grant calls only onGranted, so onFinished is reached only on the denial
                // path, after the never-ask list and then the denied list.
                if (allSuccess) {
                    callbackOn.onGranted()
                } else {
                    callbackOn.onDeniedNeverAsk(deniedNeverAsk)
                    callbackOn.onDenied(denied)
                    callbackOn.onFinished()
                }
            }
        })
    }

}
