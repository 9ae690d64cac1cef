/*
 * Carries image-upload options, filled by Gson from the annotated JSON keys and passed between
 * Android components as a Parcelable. The upload and compress flags are int-coded, and needUpload
 * and needCompress count only the value 1 as true. The Parcel constructor has to read fields in
 * exactly the order writeToParcel writes them.
 */
package com.soldalin.android.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UploadImage(
    @SerializedName("upload")
    var upload: Int = 0,
    @SerializedName("imgs")
    var imgsIds: List<String>? = null,
    @SerializedName("dir")
    var dir: String? = null,
    @SerializedName("extraData")
    var extraData: String? = null,
    @SerializedName("compress")
    var compress: Int = 0,
    @SerializedName("albumFolder")
    var albumFolder: String? = "",
    @SerializedName("showGif")
    var showGif: Boolean = false,
    @SerializedName("showWebp")
    var showWebp: Boolean = false
) : Parcelable {

    /**
     * 是否需要压缩
     */
    fun needCompress() = compress == 1

    /**
     * 是否需要上传
     */
    fun needUpload() = upload == 1

    /**
     * Mirrors the write order field for field. A null list written by writeStringList is read back
     * as null, and the two booleans come back as ints where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(upload)
        parcel.writeStringList(imgsIds)
        parcel.writeString(dir)
        parcel.writeString(extraData)
        parcel.writeInt(compress)
        parcel.writeString(albumFolder)
        parcel.writeInt(if (showGif) 1 else 0)
        parcel.writeInt(if (showWebp) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Parcelable
         * framework looks for it by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UploadImage> = object : Parcelable.Creator<UploadImage> {
            override fun createFromParcel(parcel: Parcel): UploadImage {
                return UploadImage(parcel)
            }

            override fun newArray(size: Int): Array<UploadImage?> {
                return arrayOfNulls(size)
            }
        }
    }

}
