/*
 * One sign-in day parsed by Gson; isSign carries no SerializedName annotation.
 */
package com.soldalin.android.model.me

import com.google.gson.annotations.SerializedName

data class SignInEntity(
    @SerializedName("day")
    var day: String,
    @SerializedName("gold")
    val gold: Int = 0,
    val isSign: Boolean = false
)
