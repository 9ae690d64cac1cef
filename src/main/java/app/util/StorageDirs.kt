/*
 * Resolves public, cache and files directories, preferring external storage when
 * isExternalStorageAvailable says it is usable. Otherwise it falls back to the internal
 * directories of AppManager.instance.context or a passed Context. The public getters catch any
 * exception and fall back to an internal directory; only getPublicDirectory can return null, when
 * even that fallback throws. getAppCacheDir and getAppFilesDir add a type subfolder and a .nomedia
 * file through ensureNoMediaFile. The external helpers build a path by hand when the Context
 * returns null. mkdirs results are ignored throughout, so a returned File may not exist.
 */
package app.util

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.norrovex.core.app.AppContext as AppManager
import java.io.File
import java.io.IOException

object StorageDirs {
    /**
     * Exposes the object to Java callers as StorageDirs.instance.
     */
    @JvmField
    val instance = this


    /**
     * env is passed straight to getExternalStoragePublicDirectory. Only the base directory is
     * created; the directory child is returned without being created.
     */
    fun getPublicDirectory(env: String?, directory: String?): File? {
        var result: File? = null
        var dir: File

        try {
            dir = if (isExternalStorageAvailable()) {
                //公共目录
                Environment.getExternalStoragePublicDirectory(env)
            } else {
                // Without external storage, env is ignored and the internal cache directory serves
                // as the base.
                AppManager.instance.context.getCacheDir()
            }

            dir = File(dir.path)
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs()
            }

            // TextUtils.isEmpty treats null and "" alike, so either returns the base directory
            // itself.
            if (!TextUtils.isEmpty(directory)) {
                dir = File(dir, directory)
                result = dir
            } else {
                result = dir
            }
        } catch (e: Exception) {
            // Any exception from the public lookup or mkdirs lands here. The fallback is the
            // internal cache directory, and the requested directory child is dropped.
            e.printStackTrace()

            try {
                dir = AppManager.instance.context.getCacheDir()

                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs()
                }

                result = dir
            } catch (e1: Exception) {
                e1.printStackTrace()

                // Reached only when even the internal cache lookup throws; the caller then
                // receives null.
                Toaster.showGlobalToast("请检查是否存在存储卡或可用空间大小不足")

                result = null
            }
        }

        return result
    }

    /**
     * A null context fails fast. The external branch uses this context, but the internal branch
     * goes through getAppCacheDir, which uses AppManager.instance.context instead.
     */
    fun getCacheDirectory(context: Context?, type: String? = null): File? {
        if (context == null) {
            throw IllegalArgumentException("Context is required.")
        }

        var result: File? = null

        try {
            var cacheDirectory: File

            if (isExternalStorageAvailable()) {
                cacheDirectory = externalCacheDir(context, type)
            } else {
                cacheDirectory = getAppCacheDir(type)
            }

            if (!cacheDirectory.exists() || !cacheDirectory.isDirectory()) {
                cacheDirectory.mkdirs()
            }

            result = cacheDirectory
        } catch (e: Exception) {
            e.printStackTrace()

            // The fallback ignores type and returns the bare cache directory of the passed
            // context.
            val dir = context.getCacheDir()

            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs()
            }

            result = dir
        }

        return result
    }

    /**
     * Same flow as getCacheDirectory but for files directories; the fallback likewise drops type.
     */
    fun getFilesDirectory(context: Context?, type: String?): File? {
        if (context == null) {
            throw IllegalArgumentException("Context is required.")
        }

        var result: File? = null

        try {
            var cacheDirectory: File

            if (isExternalStorageAvailable()) {
                cacheDirectory = externalFilesDir(context, type)
            } else {
                cacheDirectory = getAppFilesDir(type)
            }

            if (!cacheDirectory.exists() || !cacheDirectory.isDirectory()) {
                cacheDirectory.mkdirs()
            }

            result = cacheDirectory
        } catch (e: Exception) {
            e.printStackTrace()

            val dir = context.getFilesDir()

            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs()
            }

            result = dir
        }

        return result
    }

    fun isExternalStorageAvailable(): Boolean {
        // Returns true when storage is mounted, or when primary external storage is non-removable
        // even if it is not mounted.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
    }

    /**
     * Checks only existence, so an existing plain file at that path is returned unchanged.
     */
    fun ensureDirectory(directory: File): File {
        if (!directory.exists()) {
            directory.mkdirs()
        }

        return directory
    }

    /**
     * 用于确保媒体扫描器忽略此文件夹中的单独文件
     *
     * @param path 检查path目录下是否存在.nomedia文件，不存在则创建，存在则跳过
     * @return 返回.nomedia文件
     */
    fun ensureNoMediaFile(path: String): File {
        // For example, "/x/cache/img" becomes "/x/cache/img/.nomedia".
        val file = File(path + File.separator + ".nomedia")
        if (!file.exists()) {
            try {
                // The parent is created first so createNewFile does not fail on a missing
                // directory. An IOException is logged with the path and swallowed, and the File is
                // returned anyway.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs()
                }
                file.createNewFile()
            } catch (e: IOException) {
                timber.log.Timber.d(file.getAbsolutePath())
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * 获取APP缓存文件夹
     */
    fun getAppCacheDir(type: String?, dirName: String? = null): File {
        var result = AppManager.instance.context.getCacheDir()

        if (!result.exists() || !result.isDirectory()) {
            result.mkdirs()
        }

        if (!TextUtils.isEmpty(type)) {
            result = File(result, type)
        }

        // ensureNoMediaFile creates the type folder as the parent of .nomedia, so the mkdirs check
        // below normally finds it already present.
        ensureNoMediaFile(result.getAbsolutePath())

        if (!result.exists() || !result.isDirectory()) {
            result.mkdirs()
        }

        // The dirName child is neither created nor given a .nomedia file.
        return if (!TextUtils.isEmpty(dirName)) File(result, dirName) else result
    }

    /**
     * 获取APP文件夹
     */
    fun getAppFilesDir(type: String?, dirName: String? = null): File {
        var result: File = AppManager.instance.context.getFilesDir()

        if (!result.exists() || !result.isDirectory()) {
            result.mkdirs()
        }

        if (!TextUtils.isEmpty(type)) {
            result = File(result, type)
        }

        // The same .nomedia step as the cache variant, applied under the internal files directory.
        ensureNoMediaFile(result.getAbsolutePath())

        if (!result.exists() || !result.isDirectory()) {
            result.mkdirs()
        }

        return if (!TextUtils.isEmpty(dirName)) File(result, dirName) else result
    }

    /**
     * 获取外部存储文件空间
     *
     * @param context
     * @param type    指定为：`null` 可用于获得应用程序的主要外部文件存储目录
     * @return
     */
    private fun externalFilesDir(context: Context, type: String?): File {
        // getExternalFilesDir(type) already appends type, so the hand-built path below is used
        // only when it returns null.
        var result: File? = context.getExternalFilesDir(type)

        if (result == null) {
            // 无法获取时使用固定路径
            var externalPath: String = "/Android/data/" + context.getPackageName() + "/file/"
            if (type != null && !type.isEmpty()) {
                externalPath += type
            }
            // For example, package "a.b" with type "logs" gives <external
            // root>/Android/data/a.b/file/logs. The path is not created here.
            result = File(Environment.getExternalStorageDirectory().getPath() + externalPath)
        }

        return result
    }

    /**
     * 获取外部存储缓存空间
     *
     * @param context
     * @param type    缓存子目录名
     * @see .getCacheDirectory
     */
    private fun externalCacheDir(context: Context, type: String?): File {
        var result: File?
        result = context.getExternalCacheDir()

        // The type subfolder is added and created only when getExternalCacheDir succeeded; the
        // fallback path below appends type itself.
        if (result != null && type != null && !type.isEmpty()) {
            result = File(result, type)
            if (!result.exists() || !result.isDirectory()) {
                result.mkdirs()
            }
        }

        if (result == null) {
            // 无法获取时使用固定路径
            var externalPath: String = "/Android/data/" + context.getPackageName() + "/cache/"
            if (type != null && !type.isEmpty()) {
                externalPath += type
            }

            // The fallback path is not created here; getCacheDirectory's mkdirs check does that.
            result = File(Environment.getExternalStorageDirectory().getPath() + externalPath)
        }
        return result
    }
}
