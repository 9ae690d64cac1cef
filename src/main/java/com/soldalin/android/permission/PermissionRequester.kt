package com.soldalin.android.permission

import androidx.fragment.app.FragmentActivity
import c.k.a.b_2
import c.k.a.c.d_2

object PermissionRequester {
    fun requestPermissions(
        activity: FragmentActivity,
        permissions: List<String>,
        callbackOn: PermissionCallback
    ) {
        b_2.a(activity).a(permissions).b(object : d_2 {
            override fun a(
                allSuccess: Boolean,
                deniedNeverAsk: List<String>,
                denied: List<String>
            ) {
                // Granted calls only onGranted; otherwise the three denial callbacks always run in
                // this order, even with empty lists.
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
