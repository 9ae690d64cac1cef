/*
 * Serializable holder of an extraData tag, a list of strings and an optional list of Uri values;
 * Gson maps the three fields by the names given in SerializedName.
 */
package com.soldalin.android.model.event

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GalleryEvent(
    @SerializedName("extraData")
    var extraData: String?,
    @SerializedName("data")
    var data: List<String>?
) : Serializable {

    @SerializedName("uriData")
    var mUriData: List<Uri>? = null

    constructor(extraData: String?, data: List<String>?, mUriData: List<Uri>?) : this(extraData, data) {
        this.mUriData = mUriData
    }

    fun isDataEmpty(): Boolean {
        // Returns true when data is null or an empty list.
        return !(data != null && !data!!.isEmpty())
    }

    fun isExtraData(extraData: String?): Boolean {
        // Null-aware match in which two nulls count as equal.
        return this.extraData == extraData ||
            extraData != null && this.extraData != null && extraData == this.extraData
    }
}
