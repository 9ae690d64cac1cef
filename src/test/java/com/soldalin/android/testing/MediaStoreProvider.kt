/*
 * Serves the media-store authority inside Robolectric from an in-memory SQLite table of images,
 * each row pointing at a real PNG on disk. install registers the provider and addImage writes a
 * PNG and inserts its row through the content resolver. Queries and openFile then read those rows
 * back, so images must be added before they are read. Only the images table holds rows, and delete
 * and update change nothing.
 */
package com.soldalin.android.testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Host part: the device's media store (authority "media"), which Robolectric does not have. Images are rows of
 * MediaStore.Images columns over real files, queried with the caller's projection, selection and order.
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path makes a memory-only database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER, " +
            "bucket_id TEXT, bucket_display_name TEXT, _size INTEGER)")
        return true
    }

    /**
     * A URI whose last segment is a number names one row. For example, .../media/5 with
     * "mime_type=?" gives "_id=5 AND (mime_type=?)". Any other URI passes the caller's selection
     * through unchanged.
     */
    private fun where(uri: Uri, selection: String?): String? =
        if (uri.pathSegments.last().toLongOrNull() == null) selection
        else "_id=" + ContentUris.parseId(uri) + (selection?.let { " AND ($it)" } ?: "")

    /** Images and their rows; other tables (e.g. thumbnails, none made yet) answer empty. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
        if ("thumbnails" in uri.pathSegments) MatrixCursor(projection ?: arrayOf())
        else db.query("images", projection, where(uri, selection), args, null, null, order)

    /**
     * Every row goes into images whatever table the URI names, and the returned URI is the given
     * one with the new row id appended.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("images", null, values))

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The file path is read from the row's _data column through query, so the URI must end in
        // the id of an existing row.
        val path = query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); it.getString(0) }
        // The file is opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install() {
            // Must run before addImage, whose insert reaches this provider through the content
            // resolver.
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        }

        /** A PNG photo of one colour in folder [bucket], added like a camera or download would. */
        fun addImage(name: String, bucket: String, color: Int = Color.rgb(255, 160, 60)): Uri {
            // Each bucket becomes a folder under the app's external files dir.
            val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket).apply { mkdirs() }
            val file = File(dir, name)
            // A 400x300 bitmap of one colour; PNG is lossless, so the quality value 100 has no
            // effect.
            val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DATA, file.path)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // DATE_ADDED is stored in seconds, hence the division by 1000.
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                // The bucket id is the bucket name's hashCode as text, so images added with the
                // same bucket name share one id.
                put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode().toString())
                put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket)
                put(MediaStore.Images.Media.SIZE, file.length())
            }
            return RuntimeEnvironment.getApplication().contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        }
    }
}
