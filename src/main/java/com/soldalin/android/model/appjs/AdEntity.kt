/*
 * Gson-mapped ad description whose type string decides between banner and video handling.
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName

data class AdEntity(@SerializedName("type") val type:String,
                    @SerializedName("bannerToggle") val toggle:Int? = 0,
                    @SerializedName("slot") val slot:String? = "default"){
    /**
     * Exact, case-sensitive match, so any other type string makes both isBanner and isVideo false.
     */
    fun isBanner() = type == "banner"

    fun isVideo() = type == "video"
}
