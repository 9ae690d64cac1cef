/*
 * Resolves files inside per-purpose cache folders and copies files. Each CacheDir label names a
 * folder that StorageDirs resolves against the app context. getCacheFile is the shared path that
 * the APK and ad-config helpers go through, and it calls ensureNoMediaFile on that folder every
 * time it runs. copyFile stands apart and works on any two files.
 */
package com.soldalin.android.util

import android.os.Environment
import android.text.TextUtils
import app.util.StorageDirs
import com.norrovex.core.app.AppContext as AppManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileCache {
    /**
     * Each label is the folder name passed to StorageDirs, so changing one changes where that kind
     * of file is stored.
     */
    enum class CacheDir private constructor(val label: String){
        DOWNLOAD("DownLoad"),
        ZHUO_CHONG("zhuochong"),
        WEB_CACHE("WebLocalCache"),
        IMAGE_CACHE("IMAGE_CACHE"),
        AD_CONFIG("AdConfig")
        ;
    }
    /**
     * 下载的apk
     */
    fun getDownloadApk(appid: Long): File? {
        // For appid 42 this is toupiao42.apk in the DOWNLOAD folder.
        return getCacheFile(CacheDir.DOWNLOAD, "toupiao$appid.apk")
    }

    fun getDefaultAdConfigFile(): File? {
        // An empty name yields config.json.
        return getAdConfigFile("")
    }

    private fun getAdConfigFile(name: String): File? {
        return getCacheFile(CacheDir.AD_CONFIG, "config$name.json")
    }

    fun getCacheFile(dirEnum: CacheDir, filename: String): File? {
        var baseFile = StorageDirs.getCacheDirectory(AppManager.instance.context, dirEnum.label)
        baseFile?.absolutePath?.let { StorageDirs.ensureNoMediaFile(it) }
        // An empty filename returns the folder itself rather than a file inside it.
        return if (!TextUtils.isEmpty(filename)) {
            File(baseFile, filename)
        } else {
            baseFile
        }
    }

    fun getPictureFile(filename: String): File {
        // Throws NullPointerException if StorageDirs returns null.
        return StorageDirs.getPublicDirectory(Environment.DIRECTORY_PICTURES, filename)!!
    }

    fun copyFile(src: File?, des: File?) {
        // A null or missing source makes this do nothing, while a null destination throws
        // NullPointerException.
        if (src != null && src.exists()) {
            if (des == null) {
                throw NullPointerException()
            }
            // An existing destination is deleted and recreated, so the copy replaces its old
            // content.
            if (des.exists()) {
                des.delete()
            }
            if (!des.exists()) {
                try {
                    des.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            var fis: FileInputStream? = null
            var fos: FileOutputStream? = null
            try {
                fis = FileInputStream(src)
                fos = FileOutputStream(des)
                val buffer = ByteArray(2048)
                var temp = 0
                while (fis.read(buffer).also { temp = it } != -1) {
                    fos.write(buffer, 0, temp)
                }
                fos.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Both streams are closed here whether or not the copy finished.
                IoUtils.close(fis, fos);
            }
        }
    }
}
