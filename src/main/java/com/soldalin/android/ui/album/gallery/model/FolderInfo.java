/*
 * A parcelable folder row read from AlbumLoader's cursor, holding the bucket ID, display name,
 * cover image id and image count. The cover id is turned into a content URI on demand, and the
 * all-images row is recognized by its bucket ID. Parcel reads and writes use the same field order.
 */
package com.soldalin.android.ui.album.gallery.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.soldalin.android.ui.album.gallery.loader.AlbumLoader;

/**
 * 相册文件夹（一个 bucket）：名称、封面和图片数
 */
public class FolderInfo implements Parcelable {

    // 为 AlbumLoader.ALL_BUCKET_ID 时表示全部图片
    public String bucketId;
    public String name;
    /**
     * MediaStore _ID of the folder's newest image, which getCoverUri turns into a URI.
     */
    public long coverId;
    public int count;

    public FolderInfo(String bucketId, String name, long coverId, int count) {
        this.bucketId = bucketId;
        this.name = name;
        this.coverId = coverId;
        this.count = count;
    }

    /**
     * 读 AlbumLoader 的一行
     */
    public static FolderInfo valueOf(Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, so the cursor must carry all four
        // columns, count included, as AlbumLoader's rows do.
        return new FolderInfo(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                cursor.getInt(cursor.getColumnIndex(AlbumLoader.COLUMN_COUNT)));
    }

    /**
     * Calling equals on the constant makes a null bucketId return false instead of throwing.
     */
    public boolean isAll() {
        return AlbumLoader.ALL_BUCKET_ID.equals(bucketId);
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public Uri getCoverUri() {
        // Appends coverId to the external images URI; for the all-images row this is the newest
        // image overall.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, coverId);
    }

    /**
     * Reads the fields in the order that writeToParcel writes them; changing one side without the
     * other mixes the fields up.
     */
    protected FolderInfo(Parcel in) {
        bucketId = in.readString();
        name = in.readString();
        coverId = in.readLong();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(name);
        dest.writeLong(coverId);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };
}
