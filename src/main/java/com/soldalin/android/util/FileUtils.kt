/*
 * Resolves app storage locations through StorageDirs, keyed by DirEnum folder names, and copies
 * files. getDirFile fetches the cache directory for a DirEnum value, marks it with a .nomedia file
 * and can append a file name; getUpdateApkFile builds on it. copyFile streams bytes from source to
 * target and prints any error rather than throwing it.
 */
package com.soldalin.android.util

import android.os.Environment
import android.text.TextUtils
import com.norrovex.core.app.AppContext as AppManager
import app.util.StorageDirs
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    fun getDirFile(dirEnum: DirEnum, fileName: String?): File {
        // The !! throws NullPointerException if StorageDirs returns null.
        val file = StorageDirs.getCacheDirectory(AppManager.instance.context, dirEnum.value)!!
        //创建了.nomedia文件 无法显示
        StorageDirs.ensureNoMediaFile(file.absolutePath)
        return if (TextUtils.isEmpty(fileName)) file else File(file,fileName)
    }

    /**
     * 获取图片路径 该路径可以显示图片
     */
    fun getPicturesFile(fileName: String?): File? {
        return StorageDirs.getPublicDirectory(Environment.DIRECTORY_PICTURES, fileName)
    }

    fun getUpdateApkFile(versionCode: Long): File {
        // For example, versionCode 12 gives toupiao12.apk inside the DOWNLOAD directory.
        return getDirFile(DirEnum.DOWNLOAD, "toupiao" + versionCode + ".apk")
    }

    //复制文件

    fun copyFile(sourceFile: File?, targetFile: File?) {
        if (sourceFile == null || !sourceFile.exists()) {
            return
        }
        //防御性,先删除目标文件
        if (targetFile?.exists() == true) {
            targetFile.delete()
        }

        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null

        // If the source exists but targetFile is null, this !! throws NullPointerException; a
        // missing target is created first, and failures there are only printed.
        if (!targetFile!!.exists()) {
            try {
                targetFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        try {
            fis = FileInputStream(sourceFile)
            fos = FileOutputStream(targetFile)

            val buf = ByteArray(2048)
            var offset = -1
            // Copies in 2048-byte chunks: read returns the number of bytes placed in buf, and -1
            // at end of stream stops the loop.
            while ((fis.read(buf).also { offset = it }) != -1) {
                fos.write(buf, 0, offset)
            }
            fos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            IoUtils.close(fis, fos)
        }
    }

    enum class DirEnum constructor(val value: String) {
        //下载目录
        DOWNLOAD("DownLoad"),
        ZHUO_CHONG("zhuochong"),
        //网页缓存目录
        WEB_CACHE("WebLocalCache"),
        //图片缓存目录
        IMAGE_CACHE("IMAGE_CACHE"),
        //广告配置
        AD_CONFIG("AdConfig")
    }
}
