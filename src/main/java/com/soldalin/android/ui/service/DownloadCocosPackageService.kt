/*
 * Runs a service that downloads a versioned zip package with FileDownloader and hands unpacking to
 * CocosDownloadListener. Launcher.start keeps the context and config in static fields, and
 * onStartCommand reads them to begin the download. If start has not run first, nothing is
 * downloaded. onHandleIntent does no work.
 */
package com.soldalin.android.ui.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import app.util.StorageDirs
import com.liulishuo.filedownloader.FileDownloader
import com.soldalin.android.model.CocosConfig
import com.soldalin.android.pet.ResourceUrls
import com.soldalin.android.util.FileCache
import java.io.File
import java.lang.ref.WeakReference

class DownloadCocosPackageService : IntentService("DownloadPackageService") {

    companion object Launcher {
        private var appContext: Context? = null
        var cocosConfig: CocosConfig? = null

        /**
         * Only the context the weak reference holds at call time is kept. If that reference has
         * been cleared, appContext becomes null and startService is not called.
         */
        fun start(contextRef: WeakReference<Context>, cocosConfig: CocosConfig) {
            appContext = contextRef.get()
            DownloadCocosPackageService.cocosConfig = cocosConfig
            val intent = Intent(appContext, DownloadCocosPackageService::class.java)
            appContext?.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {

    }


    private fun downloadPackage(context: Context?, version: Int) {
        // The !! throws NullPointerException when no files directory comes back. The zip is
        // written inside the CocosPackage subdirectory, which is also the unzip target.
        val downloadDir: String = StorageDirs.instance.getFilesDirectory(appContext, FileCache.CacheDir.ZHUO_CHONG.label)!!.path
        val fileName = downloadDir + File.separator + "CocosPackage" + File.separator + "web-mobile.zip"
        val unZipPathDir = downloadDir + File.separator + "CocosPackage"
        val unzipDir = File(unZipPathDir)
        if (!unzipDir.exists() || unzipDir.isFile) {
            unzipDir.mkdir()
        }
        // Setup runs before getImpl on every call. The task then writes to fileName and reports to
        // the listener, which unzips into that same directory.
        FileDownloader.setup(context)
        val resourceUrl = ResourceUrls.instance.getResourceUrl(version.toString())
        val task = FileDownloader.getImpl().create(resourceUrl)
        task.setPath(fileName)
        task.setListener(CocosDownloadListener(context, fileName, unZipPathDir))
        task.start()
    }

    override fun onCreate() {
        super.onCreate()
        Log.i("------------", "onCreate: ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no stored config, no download starts. Each start command that finds a config calls
        // downloadPackage again.
        cocosConfig?.let {
            downloadPackage(appContext, it.cocosVersion)
        }
        Log.i("------------", "onStartCommand: ")
        return super.onStartCommand(intent, flags, startId)
    }


}
