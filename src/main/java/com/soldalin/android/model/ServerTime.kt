/*
 * Gson maps a response shaped as data.t onto timeData.timeStamp as a Long.
 */
package com.soldalin.android.model

import com.google.gson.annotations.SerializedName

data class ServerTime(
        @SerializedName("data")
        val timeData: TimeData

) {
    data class TimeData(
            @SerializedName("t")
            val timeStamp: Long
    )
}
