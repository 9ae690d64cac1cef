/*
 * Gson model of one extra game entry: id, icon, name and numeric type at top level, with a
 * description and url nested under "data".
 */
package com.soldalin.android.model.discover

import com.google.gson.annotations.SerializedName

data class MoreGameInfo(
        @SerializedName("id")
        val id: Int,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("type")
        val type: Int,

        @SerializedName("data")
        val data: Data
) {

    data class Data(
            @SerializedName("desc")
            val desc: String,
            @SerializedName("url")
            val url: String
    )

}
