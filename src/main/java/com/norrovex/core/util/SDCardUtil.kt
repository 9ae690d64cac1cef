/*
 * Picks cache, files and public storage directories, using external storage when isSdCardAvailable
 * reports it and app-internal directories otherwise. getSdCacheDir and getSdFilesDir get an
 * external path from the private resolve helpers or an internal one from
 * getAppCacheDir/getAppFilesDir, create it, and on any exception return the bare context cacheDir
 * or filesDir instead. Internal paths get a .nomedia marker through createNoMediaFile. The
 * internal helpers read AppManager.instance.context rather than a passed Context, so that instance
 * must be set before they run.
 */
package com.norrovex.core.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.norrovex.core.app.AppContext as AppManager
import logging.LogUtil
import java.io.File
import java.io.IOException

/**
 * Sdcard工具类
 */
object SDCardUtil {

    /**
     * 获取Sd卡文件缓存路径
     *
     * @param context 上下文环境
     * @param cacheDir 父级文件夹目录名称
     * @return 临时文件的存储路径
     */
    fun getSdCacheDir(context: Context?, cacheDir: String? = null): File {
        if (context == null) {
            throw IllegalArgumentException("Context is required.")
        }
        // Any exception in this block drops to the fallback below, which ignores cacheDir: a
        // request for "img" would then return the root cache directory.
        try {
            var appCacheDir = if (isSdCardAvailable()) // 有存储卡时使用外部路径
                resolveExternalCacheDir(context,cacheDir) // 获取系统管理的sd卡缓存文件
            else
                getAppCacheDir(cacheDir) // 获取应用程序管理的sd缓存文件夹
            // The result of mkdirs is ignored, so the returned directory may still not exist.
            if (!appCacheDir.exists() || !appCacheDir.isDirectory)
                appCacheDir.mkdirs()// 确保缓存文件夹存在
            return appCacheDir
        } catch (e: Exception) {
            // 如果上面操作出现异常, 切换到内部存储路径
            e.printStackTrace()
        }

        // 内部存储路径
        val appCacheDir = context.cacheDir
        if (!appCacheDir.exists() || !appCacheDir.isDirectory)
            appCacheDir.mkdirs()
        return appCacheDir
    }

    /**
     * 获取Sd卡文件存储路径
     *
     * @param context 上下文环境
     * @param filesDir 父级文件夹目录
     * @return 临时文件的存储路径
     */
    fun getSdFilesDir(context: Context?, filesDir: String?): File {
        if (context == null) {
            throw IllegalArgumentException("Context is required.")
        }
        // Follows the same flow as getSdCacheDir. On the external path, filesDir is passed to
        // getExternalFilesDir as its type name, and the exception fallback returns
        // context.filesDir without it.
        try {
            var appFilesDir = if (isSdCardAvailable()) // 有存储卡时使用外部路径
                resolveExternalFilesDir(context,filesDir) // 获取系统管理的sd卡文件
            else
                getAppFilesDir(filesDir)// 获取应用程序管理的sd卡文件
            // 确保文件夹存在
            if (!appFilesDir.exists() || !appFilesDir.isDirectory)
                appFilesDir.mkdirs()
            return appFilesDir
        } catch (e: Exception) {
            // 如果上面操作出现异常, 切换到内部存储路径
            e.printStackTrace()
        }

        // 内部存储路径
        val appFilesDir = context.filesDir
        if (!appFilesDir.exists() || !appFilesDir.isDirectory)
            appFilesDir.mkdirs()
        return appFilesDir
    }

    /**
     * 获取内置Sd卡存储的缓存路径,无法存放在相册,用于内置Sd卡存储缓存数据不希望被系统扫描
     *
     * @param parent 父文件夹目录
     * @param childDirName 子文件目录名称
     * @return File
     */
    fun getAppCacheDir(parent: String?, childDirName: String? = null): File {
        // 应用程序存储的缓存根目录
        var file: File = AppManager.instance.context.cacheDir
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }
        // 父文件目录
        if (!parent.isNullOrEmpty()) {
            file = File(file,parent)
        }
        // createNoMediaFile already makes this folder as the parent of .nomedia; the mkdirs below
        // covers the case where that failed.
        createNoMediaFile(file.absolutePath)
        // 确保目录是否存在
        if (!file.exists() || !file.isDirectory) {
            file.mkdirs()
        }
        // For example, parent "img" with childDirName "a" returns <cacheDir>/img/a; img and
        // img/.nomedia are created, but a is not.
        return if (TextUtils.isEmpty(childDirName)) file else File(file,childDirName)
    }

    /**
     * 获取内置Sd卡的文件存储路径
     * @param parent 父文件夹目录
     * @param childDirName 子文件目录名称
     * @return File
     */
    fun getAppFilesDir(parent: String?, childDirName: String? = null): File {
        // 应用程序的文件存储目录
        var childFile: File = AppManager.instance.context.filesDir
        if (!childFile.exists() || !childFile.isDirectory) {
            childFile.mkdirs()
        }
        // 父文件目录
        if (!parent.isNullOrEmpty()) {
            childFile = File(childFile,parent)
        }
        //创建.nomedia出文件 不被系统文件扫描
        createNoMediaFile(childFile.absolutePath)
        // 确保目录是否存在
        if (!childFile.exists() || !childFile.isDirectory) {
            childFile.mkdirs()
        }
        // As in getAppCacheDir, childDirName is appended to the path but not created.
        return if (TextUtils.isEmpty(childDirName)) childFile else File(childFile,childDirName)
    }

    /**
     *  获取公共存储路径,无法把文件隐藏
     *
     *  @param dir 指定类型:DIRECTORY_DCIM picture,DIRECTORY_DOWNLOADS/DIRECTORY_MOVIES video
     *  @param dirName 子文件目录的名称
     */
    fun getPublicStorageDir(dir: String?, dirName: String?): File? {
        // Without external storage this returns the app cache directory, plus dirName if given;
        // dirName is never created here.
        try {
            //创建对应的存储路径
            val publicStorageDir: File = if (isSdCardAvailable()) // 有存储卡时使用外部路径
                Environment.getExternalStoragePublicDirectory(dir) // 获取系统管理的sd卡文件
            else
                AppManager.instance.context.cacheDir// 获取应用程序管理的sd卡文件

            //创建文件
            var file = File(publicStorageDir.path)
            if (!file.exists() || !file.isDirectory)
                file.mkdirs()
            //是否创建子文件
            if (!TextUtils.isEmpty(dirName)) {
                file = File(file,dirName)
            }
            return file
        } catch (tr: Exception) {
            tr.printStackTrace()
            // This second fallback returns the bare app cache directory without dirName; only if
            // that also throws does it show a toast and return null.
            try {
                val file: File = AppManager.instance.context.cacheDir
                if (!file.exists() || !file.isDirectory) {
                    file.mkdirs()
                }
                return file
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast("请检查是否存在存储卡或可用空间大小不足")
                return null
            }

        }

    }

    /**
     * 判断有无sd卡的情况
     *
     * @return 有无sd卡
     */
    fun isSdCardAvailable(): Boolean {
        // True when external storage is mounted, or when the primary external storage is not
        // removable even if it is unmounted.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
    }

    /**
     * Minimum free-space thresholds for each operation; no unit is attached, and v is a var, so
     * the values can change at runtime.
     */
    enum class SDSize private constructor(var v: Long) {
        //导出所需的最小存储空间
        MIN_SIZE_EXPORT(500),
        //预览所需的最小存储空间
        MIN_SIZE_PREVIEW(300),
        //下载所需的最小存储空间
        MIN_SIZE_DOWNLOAD(300),
    }

    /**
     * externalCacheDir can be null when external storage is unavailable; a path under the external
     * storage root is then built but not created. Example: package com.x with folderName img gives
     * <root>/Android/data/com.x/cache/img.
     */
    private fun resolveExternalCacheDir(context: Context, folderName:String?):File{
        var cacheDir = context.externalCacheDir
        if (cacheDir != null && !folderName.isNullOrEmpty()) {
            cacheDir = File(cacheDir,folderName)
            if (!cacheDir.exists() || !cacheDir.isDirectory) {
                cacheDir.mkdirs()
            }
        }
        if (cacheDir == null) {
            var cacheStr = "/Android/data/${context.packageName}/cache/"
            if (!folderName.isNullOrEmpty()) {
                cacheStr += folderName
            }
            cacheDir = File(Environment.getExternalStorageDirectory().path + cacheStr)
        }
        return cacheDir
    }

    private fun resolveExternalFilesDir(context: Context, fileName:String?):File{
        // getExternalFilesDir treats fileName as a subdirectory type and creates it; a null result
        // leads to the hand-built path with a file segment, e.g.
        // <root>/Android/data/com.x/file/docs.
        var fileDir = context.getExternalFilesDir(fileName)
        if (fileDir == null) {
            var fileStr = "/Android/data/${context.packageName}/file/"
            if (!fileName.isNullOrEmpty()) {
                fileStr += fileName
            }
            fileDir = File(Environment.getExternalStorageDirectory().path + fileStr)
        }
        return fileDir
    }

    /**
     * 确保目录存在
     * @param dir 目录名称
     * @return 文件路径对象
     */
    fun ensureDirectory(dir:File):File{
        // Only checks existence, so an existing plain file at dir is returned unchanged.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun createNoMediaFile(path: String): File {
        // 在sd卡目录创建一个.nomedia文件，避免系统把本地的图片加载显示到相册中
        val noMedia = File(path + File.separator + ".nomedia")
        // An existing .nomedia is kept as it is; on IOException the path is logged and the File is
        // still returned even though it does not exist.
        if (!noMedia.exists()) {
            try {
                if (!noMedia.parentFile.exists()) {
                    noMedia.parentFile.mkdirs()
                }
                noMedia.createNewFile()
            } catch (e2: IOException) {
                LogUtil.log(noMedia.absolutePath)
                e2.printStackTrace()
            }

        }
        return noMedia
    }

}
