/*
 * Starts a camera capture into a new media store entry and crops a picture into a square cache
 * file.
 */
package com.soldalin.android.util

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.soldalin.android.ui.album.crop.CropHelper
import java.io.File

/**
 * 拍照（请求码 4369）与拍照后的裁剪
 */
object CameraHelper {

    /** 打开相机，照片写入媒体库；返回照片的 uri，打不开时为 null */
    fun createUri(activity: Activity?): Uri? {
        activity ?: return null
        // The empty entry is created first so the camera writes into it; if insert gives null,
        // nothing is launched.
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
            ?: return null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
        if (intent.resolveActivity(activity.packageManager) == null) return null
        activity.startActivityForResult(intent, 4369)
        return uri
    }

    /** 裁剪成 200x200 的头像 */
    fun startCrop(activity: Activity, uri: Uri) {
        // The timestamp in the name gives each crop its own file.
        val dist = File(activity.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg")
        CropHelper.of(uri, Uri.fromFile(dist)).withAspectRatio(1f, 1f).withMaxResultSize(200, 200).start(activity)
    }
}
