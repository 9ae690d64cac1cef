/*
 * Prepares a pet's animation files on disk and fills in the file path of each given GifMapEntry.
 * loadResource builds a versioned zip path and a folder path from pid and resVersion. If the zip
 * is absent, it downloads the zip with OkHttp and unpacks it. Otherwise it checks the unpacked
 * folder and unpacks again if the folder looks incomplete. buildResult matches file names to
 * entries and wraps the entries in GifMaps for the listener. The listener gets null when the
 * download fails or the file is empty, and on the download path it is called on the activity's UI
 * thread.
 */
package com.soldalin.android.pet

import android.app.Activity
import app.util.StorageDirs
import app.util.Toaster
import com.norrovex.lib.util.ZipUtils
import com.soldalin.android.pet.model.GifMaps
import com.soldalin.android.pet.model.GifMaps.GifMapEntry
import com.soldalin.android.util.FileCache
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import lib.frame.core.di.config.ClientModule
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class PetResourceLoader private constructor() {
    private class ResourceFileFilter(private val list: List<GifMapEntry>) :
        FilenameFilter {
        /**
         * The filter is used only for its side effect. Each file name sets the path on every entry
         * with the same name, and every file is accepted. Entries with no matching file keep their
         * previous path.
         */
        override fun accept(file: File, str: String): Boolean {
            for (entry in list) {
                if (entry.name == str) {
                    entry.path = file.toString() + File.separator + str
                }
            }
            return true
        }
    }

    private fun buildResult(file: File, list: List<GifMapEntry>): GifMaps {
        // The returned array is discarded. The entries of the passed list, which are the caller's
        // originGifMaps, are changed in place.
        file.listFiles(ResourceFileFilter(list))
        val result = GifMaps()
        result.setEntries(list)
        return result
    }

    fun loadResource(
        activity: Activity,
        pid: String,
        resVersion: String,
        originGifMaps: List<GifMapEntry>,
        listener: (GifMaps?) -> Unit
    ) {
        // The !! throws if the cache directory is null.
        val cacheDir = StorageDirs.getCacheDirectory(activity, FileCache.CacheDir.ZHUO_CHONG.label)!!
        val path = cacheDir.path
        // Example: pid "cats/tabby" with version "3" gives folder "cats/" and name "tabby_v3", so
        // the zip is cache/cats/tabby_v3.zip and the folder is cache/cats/tabby_v3. A pid with no
        // slash gives index 0, an empty folder and the whole pid as the name.
        val endIndex = pid.indexOf("/") + 1
        val pidFolder = pid.substring(0, endIndex)
        val pidName = pid.substring(endIndex, pid.length)
        val versionedName = pidName + "_v" + resVersion
        val zipName = "$versionedName.zip"
        val parent = path + File.separator + pidFolder
        val zipPath = parent + zipName
        val resPath = parent + versionedName
        val zipFile = File(zipPath)
        // A file that does not exist is never a directory, so the download runs whenever the zip
        // is missing.
        if (!zipFile.exists() && !zipFile.isDirectory) {
            val url = ClientModule.serverUrl(ResourceUrls.instance.getResourceZipUrl(pid, resVersion))
            // Downloaded on OkHttp's thread into parent/zipName; the result is handled on the main
            // thread, and only a body longer than 0 bytes is unpacked.
            OkHttpClient().newCall(Request.Builder().url(url).tag(this).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = activity.runOnUiThread {
                    listener(null)
                    Toaster.showGlobalToast("\u5ba0\u7269\u8d44\u6e90\u914d\u7f6e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001")
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-success status is sent to onFailure, which gives null to the listener
                    // on the UI thread.
                    if (!response.isSuccessful) return onFailure(call, IOException(response.message()))
                    File(parent).mkdirs()
                    // With a null body no file is written. length() then reports 0, and the
                    // listener gets null.
                    response.body()?.byteStream()?.use { input -> zipFile.outputStream().use { input.copyTo(it) } }
                    val body = zipFile
                    activity.runOnUiThread {
                        if (body.length() <= 0) {
                            listener(null)
                            Toaster.showGlobalToast("\u8d44\u6e90\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001")
                        } else {
                            // Unpacking runs on the UI thread. The zip stays on disk, so later
                            // calls take the else branch.
                            ZipUtils.unzip(activity, body.absolutePath, resPath)
                            listener(buildResult(File(resPath), originGifMaps))
                        }
                    }
                }
            })
        } else {
            // An unpacked folder with fewer than 6 entries counts as incomplete: unpack again and retry
            val resDir = File(resPath)
            val names = resDir.list()
            if (!resDir.exists() || !resDir.isDirectory || names == null || names.size < 6) {
                ZipUtils.unzip(activity, zipPath, resPath)
                // With the zip deleted, the recursive call takes the download branch and fetches a
                // fresh copy.
                zipFile.delete()
                resDir.delete()
                loadResource(activity, pid, resVersion, originGifMaps, listener)
            } else {
                // Here the listener is called straight away on the caller's thread.
                listener(buildResult(resDir, originGifMaps))
            }
        }
    }

    companion object {
        private val lazyInstance: kotlin.Lazy<PetResourceLoader> = kotlin.lazy { PetResourceLoader() }
        val instance: PetResourceLoader
            get() = lazyInstance.value
    }
}
