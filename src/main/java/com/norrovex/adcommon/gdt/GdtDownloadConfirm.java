/*
 * Provides one shared listener that asks the user before a GDT download starts. When the activity
 * is null or finishing, it cancels at once. Otherwise it shows a dialog whose buttons call
 * onConfirm or onCancel, so the answer can only come from one of those buttons.
 */
package com.norrovex.adcommon.gdt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * 广点通下载类广告的二次确认：用户确认后才开始下载
 */
public class GdtDownloadConfirm {

    public static final DownloadConfirmListener LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack callBack) {
            // A dialog cannot be shown on a finishing activity, so the download is cancelled
            // rather than left waiting.
            if (activity == null || activity.isFinishing()) {
                callBack.onCancel();
                return;
            }
            // Not cancelable, so a back press or an outside tap cannot close it without an answer.
            new AlertDialog.Builder(activity)
                    .setTitle("下载确认")
                    .setMessage("确认下载该应用吗？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onCancel();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };
}
