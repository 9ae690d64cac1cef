/*
 * Gson model of the discover response: the "activity" object wraps a recommended activity list,
 * beside an optional list of more games.
 */
package com.soldalin.android.model.discover

import com.google.gson.annotations.SerializedName

data class DiscoverData(
        @SerializedName("activity")
        val recommend: Recommend,
        @SerializedName("moreGame")
        val moreGameInfos: List<MoreGameInfo>?
) {

    data class Recommend (
            @SerializedName("recommend")
            val activities: List<ActivityInfo>?
    )

}
