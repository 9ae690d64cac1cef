/*
 * Holds a sign response parsed by Gson, matching JSON keys through SerializedName; isSign is kept
 * as a String.
 */
package com.soldalin.android.model.me

import com.google.gson.annotations.SerializedName

data class SignEntity(@SerializedName("award") var award: Int,
                      @SerializedName("signCount") var signCount: Int = 0,
                      @SerializedName("isSign") var isSign: String,
                      @SerializedName("gold") val gold: Int = 0)
