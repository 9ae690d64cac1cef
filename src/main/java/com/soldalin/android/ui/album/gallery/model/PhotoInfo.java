/*
 * One image row from AlbumMediaLoader's cursor, passed between screens as a Parcelable. uri starts
 * as the MediaStore content URI for id and is public so it can be replaced, while getContentUri
 * rebuilds the original URI from id every time. Equality and the hash use id only, so a copy with
 * a replaced uri still matches its source.
 */
package com.soldalin.android.ui.album.gallery.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * 相册中的一张图片（来自 MediaStore 的一行）
 */
public class PhotoInfo implements Parcelable {

    public long id;
    public String mimeType;
    public long dateAdded;
    // 裁剪后会换成裁剪结果的地址
    public Uri uri;

    public PhotoInfo(long id, String mimeType, long dateAdded) {
        this.id = id;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        // The initial uri equals what getContentUri returns until the field is reassigned.
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static PhotoInfo valueOf(Cursor cursor) {
        // Needs the _ID, MIME_TYPE and DATE_ADDED columns, which are exactly AlbumMediaLoader's
        // projection.
        return new PhotoInfo(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * 相册中的原图地址（不随裁剪改变）
     */
    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isGif() {
        // Requires an exact match on image/gif; a null mimeType returns false.
        return "image/gif".equals(mimeType);
    }

    // 网格里不显示时间
    public boolean isShowTime() {
        return false;
    }

    public String getTime() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        // Only id decides equality, so two instances with different uri values are equal; hashCode
        // uses the same id so the two stay consistent.
        return o instanceof PhotoInfo && ((PhotoInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    protected PhotoInfo(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        dateAdded = in.readLong();
        // uri is read back as it was written, not rebuilt from id, so a replaced uri survives the
        // parcel round trip.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(dateAdded);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
