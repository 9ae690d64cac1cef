/*
 * Holds task gold figures parsed by Gson; the snake_case video fields keep their JSON key names as
 * property names.
 */
package com.soldalin.android.model.me

import com.google.gson.annotations.SerializedName

data class TaskGoldEntity(
    @SerializedName("award")
    var award: Int = 0,
    @SerializedName("video_gold_curr")
    var video_gold_curr: Int = 0,
    @SerializedName("video_gold_over")
    var video_gold_over: Int = 0,
    @SerializedName("gold")
    val gold: Int = 0
)
