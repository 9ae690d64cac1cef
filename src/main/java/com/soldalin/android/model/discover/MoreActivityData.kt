/*
 * Gson model of an "activity" list of more activities, which may be null.
 */
package com.soldalin.android.model.discover

import com.google.gson.annotations.SerializedName

data class MoreActivityData(
        @SerializedName("activity")
        val activities: List<ActivityInfo>?
)
