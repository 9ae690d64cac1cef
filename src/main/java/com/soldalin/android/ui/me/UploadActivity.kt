/*
 * Collects a name, an email and a picked file for a pet upload and passes them to
 * UploadPresenter.submitUpload. copyToCache copies the picked file into the cache directory, and
 * the resulting path in zipPath is what the submit button sends. Until a file is picked, zipPath
 * is empty.
 */
package com.soldalin.android.ui.me

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorlelor.xxzc.R
import com.soldalin.android.ui.ThirdPartActivity
import com.soldalin.android.ui.me.presenter.UploadPresenter
import com.soldalin.android.util.Navigator
import java.io.File

/**
 * 上传宠物：填名字、邮箱，选一个 zip，交给 UploadPresenter
 */
@Route(path = "/app/UploadActivity")
class UploadActivity : ThirdPartActivity<UploadPresenter>() {

    private var zipPath = ""

    override fun createPresenter(): UploadPresenter = UploadPresenter(this)

    override fun createContentView(parentView: ViewGroup, from: LayoutInflater): View {
        return from.inflate(R.layout.activity_upload, parentView, false)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        clicks(R.id.tv_upload_file).subscribe { Navigator.pickFile(this, REQUEST_PICK_FILE) }
        clicks(R.id.btn_upload_submit).subscribe {
            presenter?.submitUpload(
                findViewById<EditText>(R.id.et_upload_name).text.toString().trim(),
                findViewById<EditText>(R.id.et_upload_email).text.toString().trim(),
                zipPath
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick or a result without a URI leave the previous
        // choice.
        if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && uri != null) {
            zipPath = copyToCache(uri)
            // Shows only the file name, which copyToCache keeps from the source.
            findViewById<TextView>(R.id.tv_upload_file).text = File(zipPath).name
        }
    }

    /** 选中的文件复制到缓存目录，保留文件名（用来判断 .zip） */
    private fun copyToCache(uri: Uri): String {
        // file URIs are used in place without copying; one without a path gives an empty string.
        if (uri.scheme == "file") return uri.path ?: ""
        // Used when the provider gives no usable display name.
        var name = "upload.zip"
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // File(n).name keeps only the last path segment, so a display name like a/b.zip
            // becomes b.zip and the target stays directly in cacheDir; empty, . and .. fall back
            // to the default name.
            if (it.moveToFirst()) name = it.getString(0)?.let { n -> File(n).name }
                ?.takeIf { n -> n.isNotEmpty() && n != "." && n != ".." } ?: name
        }
        // A cached file with the same name is overwritten by the copy.
        val target = File(cacheDir, name)
        // If the stream can't be opened, nothing is copied but the path is still returned.
        contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } }
        return target.path
    }

    companion object {
        private const val REQUEST_PICK_FILE = 0x21
    }
}
