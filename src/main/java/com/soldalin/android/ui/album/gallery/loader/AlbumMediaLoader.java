/*
 * Loads the id, MIME type and date added of non-empty images, newest first, either across the
 * whole library or within one bucket chosen by a FolderInfo.
 */
package com.soldalin.android.ui.album.gallery.loader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.soldalin.android.ui.album.gallery.model.FolderInfo;

/**
 * 相册图片加载器：一个文件夹（或全部）的图片，新的在前
 */
public class AlbumMediaLoader extends CursorLoader {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
    };
    private static final String ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    public static AlbumMediaLoader newInstance(Context context, FolderInfo folder) {
        // The all-images folder's bucket ID is not a real bucket, so this query filters on size
        // only.
        if (folder.isAll()) {
            return new AlbumMediaLoader(context, MediaStore.Images.Media.SIZE + ">0", null);
        }
        // The bucket ID goes in as a bound ? argument and is not written into the SQL text.
        return new AlbumMediaLoader(context,
                MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{folder.bucketId});
    }
}
