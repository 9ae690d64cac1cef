/*
 * Turns a download's progress, failure and completion into UpdateCocosEvent posts on the default
 * EventBus. On completion it also unpacks the archive and records the result in the key-value
 * store.
 */
package com.soldalin.android.ui.service

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.norrovex.lib.storage.KeyValueStore as SpUtils
import com.norrovex.lib.util.ZipUtils
import com.soldalin.android.model.event.UpdateCocosEvent
import org.greenrobot.eventbus.EventBus
import java.io.File

class CocosDownloadListener(val context: Context?, private val zipPath: String, private val unzipDir: String) : FileDownloadSampleListener() {
    override fun completed(task: BaseDownloadTask) {
        // This work runs on a new thread. The 100 event is posted after the unzip and the
        // index.html path write, but before the zip is deleted and before cocos_config and
        // has_update_cocos are written.
        Thread {
            ZipUtils.unzip(context, zipPath, unzipDir)
            SpUtils.getInstance().putString("COCOS_HTML_URL", unzipDir + File.separator + "web-mobile" + File.separator + "index.html")
            EventBus.getDefault().post(UpdateCocosEvent(100, "进入家园"))
            val targetFile = File(zipPath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            // The config is read from the service's companion at this moment, so it is whatever
            // the latest start call stored.
            SpUtils.getInstance().put("cocos_config", DownloadCocosPackageService.cocosConfig)
            SpUtils.getInstance().putBoolean("has_update_cocos", false)

        }.start()
    }

    override fun error(task: BaseDownloadTask, e: Throwable?) {
        EventBus.getDefault().post(UpdateCocosEvent(-1, "更新失败", true))
    }

    override fun progress(task: BaseDownloadTask, progress: Int, total: Int) {
        // 512 of 2048 bytes gives 25. A total of 0 makes the float division NaN or Infinity, which
        // toInt turns into 0 or Int.MAX_VALUE.
        EventBus.getDefault().post(UpdateCocosEvent(((progress * 1.0f / total) * 100).toInt(), "更新中", true))
    }

}
