package com.soldalin.android.ui.service

import android.content.Context
import c.i.a.a
import c.i.a.m
import com.norrovex.lib.storage.KeyValueStore as SpUtils
import com.norrovex.lib.util.ZipUtils
import com.soldalin.android.model.event.UpdateCocosEvent
import org.greenrobot.eventbus.EventBus
import java.io.File

class CocosDownloadListener(val context: Context?, private val zipPath: String, private val unzipDir: String) : m() {
    override fun b(task: a) {
        Thread {
            ZipUtils.unzip(context, zipPath, unzipDir)
            SpUtils.getInstance().putString("COCOS_HTML_URL", unzipDir + File.separator + "web-mobile" + File.separator + "index.html")
            EventBus.getDefault().post(UpdateCocosEvent(100, "进入家园"))
            val targetFile = File(zipPath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            SpUtils.getInstance().put("cocos_config", DownloadCocosPackageService.cocosConfig)
            SpUtils.getInstance().putBoolean("has_update_cocos", false)

        }.start()
    }

    override fun d(task: a, e: Throwable?) {
        EventBus.getDefault().post(UpdateCocosEvent(-1, "更新失败", true))
    }

    override fun h(task: a, progress: Int, total: Int) {
        EventBus.getDefault().post(UpdateCocosEvent(((progress * 1.0f / total) * 100).toInt(), "更新中", true))
    }

}
