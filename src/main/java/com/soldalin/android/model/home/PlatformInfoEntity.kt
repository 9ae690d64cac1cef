/*
 * Holds platform data read from the JSON keys named by SerializedName: a domain string and a list
 * of banners, each banner nesting optional extra data.
 */
package com.soldalin.android.model.home

import com.google.gson.annotations.SerializedName

data class PlatformInfoEntity(
        @SerializedName("qiniu_domain")
        val qiniuDomain: String,
        @SerializedName("banner")
        val banner: List<BannerEntity>) {

    data class BannerEntity(
            @SerializedName("id")
            val id: String,
            @SerializedName("type")
            val type: Int,
            @SerializedName("img")
            val img: String,
            @SerializedName("extra_data")
            val extraData: ExtraData?
    ) {
        /**
         * Both extraData and its url can be null, so callers check each.
         */
        data class ExtraData(
                @SerializedName("url")
                val url: String?)
    }
}
