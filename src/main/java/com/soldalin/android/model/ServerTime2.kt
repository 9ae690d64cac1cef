/*
 * Gson reads a flat serverTime field into timeStamp, with no nesting as in ServerTime.
 */
package com.soldalin.android.model

import com.google.gson.annotations.SerializedName

data class ServerTime2(
    @SerializedName("serverTime")
    val timeStamp: Long

)
