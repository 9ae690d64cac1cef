/*
 * Gson-mapped pet id with a status that defaults to "default" when the constructor omits it.
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName

data class PetOpenEntity(@SerializedName("pid") val pid:String,
                         @SerializedName("status") val status: String = "default")
