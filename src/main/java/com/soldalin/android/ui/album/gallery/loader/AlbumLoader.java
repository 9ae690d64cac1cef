/*
 * Queries every non-empty image in MediaStore, newest first, and folds the rows into one cursor
 * row per bucket with an added count column. A synthetic first row stands for all images: it uses
 * ALL_BUCKET_ID, takes the newest image as its cover and holds the total count. Buckets keep the
 * order in which their newest image appears. An empty query returns a cursor that has the columns
 * but no rows.
 */
package com.soldalin.android.ui.album.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.lorlelor.xxzc.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相册文件夹加载器：按 bucket 分组 MediaStore 的图片，第一行是“全部图片”
 */
public class AlbumLoader extends CursorLoader {

    /**
     * Not a real bucket ID; FolderInfo.isAll compares against it, and AlbumMediaLoader then drops
     * the bucket filter.
     */
    public static final String ALL_BUCKET_ID = "-1";
    public static final String COLUMN_COUNT = "count";

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    };
    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            COLUMN_COUNT,
    };
    private static final String ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private AlbumLoader(Context context) {
        // The SIZE>0 selection leaves zero-byte entries out of both the grouping and the counts.
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.SIZE + ">0", null, ORDER_BY);
    }

    public static AlbumLoader newInstance(Context context) {
        return new AlbumLoader(context);
    }

    @Override
    public Cursor loadInBackground() {
        MatrixCursor result = new MatrixCursor(COLUMNS);
        // The parent query may return null, in which case the empty matrix cursor is returned.
        Cursor images = super.loadInBackground();
        if (images == null) {
            return result;
        }
        // 按 bucket 分组：封面取每组最新的一张（查询已按时间倒序）
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        long allCover = 0;
        int total = 0;
        try {
            while (images.moveToNext()) {
                long id = images.getLong(0);
                String bucketId = images.getString(1);
                // Rows arrive newest first, so the first id seen becomes the cover of the
                // all-images row.
                if (total == 0) allCover = id;
                total++;
                Object[] row = buckets.get(bucketId);
                if (row == null) {
                    // The cover is the first id seen in this bucket, which is its newest image;
                    // values follow the COLUMNS order, and the count starts at 1.
                    buckets.put(bucketId, new Object[]{id, bucketId, images.getString(2), 1});
                } else {
                    // For example, three images in bucket A and one in bucket B give A with count
                    // 3, B with count 1 and an all-images row with count 4.
                    row[3] = (Integer) row[3] + 1;
                }
            }
        } finally {
            // The query cursor is closed in finally because only the folded MatrixCursor is
            // returned from this method.
            images.close();
        }
        // The all-images row is added only when there is at least one image, so an empty gallery
        // yields zero rows.
        if (total > 0) {
            result.addRow(new Object[]{allCover, ALL_BUCKET_ID, getContext().getString(R.string.gallery_all), total});
            for (Object[] row : buckets.values()) {
                result.addRow(row);
            }
        }
        return result;
    }
}
