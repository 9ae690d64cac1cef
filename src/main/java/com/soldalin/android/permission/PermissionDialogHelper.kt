/*
 * Shows a dialog that points the user to app settings when camera or storage permission is
 * missing. Both methods do nothing for a null activity. Otherwise each builds a MessageDialog with
 * a message and a button that opens the app's settings page, and can close the activity when the
 * dialog is dismissed.
 */
package com.soldalin.android.permission

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.lorlelor.xxzc.R
import com.norrovex.core.ui.dialog.MessageDialog
import com.soldalin.android.util.Navigator

object PermissionDialogHelper {
    fun showCameraPermissionDenied(finishOnDismiss: Boolean, activity: Activity?) {
        if (activity == null) {
            return
        }
        MessageDialog.create(activity).run {
            message(R.string.permission_camera_no)
            positiveText(R.string.permission_go_setting)
            positiveClickListener(View.OnClickListener { Navigator.openAppSettings(activity) })
            // finishOnDismiss is captured here; when it is true, the calling screen is finished
            // once the dialog goes away.
            dismissListener { dialog: DialogInterface? ->
                if (finishOnDismiss) {
                    activity.finish()
                }
            }
            show()
        }
    }

    fun showSdPermissionDenied(finishOnDismiss: Boolean, activity: Activity?) {
        if (activity == null) {
            return
        }
        MessageDialog.create(activity).run {
            message(R.string.permission_sd_no)
            positiveText(R.string.permission_go_setting)
            positiveClickListener(View.OnClickListener { Navigator.openAppSettings(activity) })
            dismissListener { dialog: DialogInterface? ->
                if (finishOnDismiss) {
                    activity.finish()
                }
            }
            show()
        }
    }

}
