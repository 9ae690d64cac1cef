/*
 * Gson-mapped pair of strings carried under the JSON keys "e" and "ev".
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName

data class AliLogEntity(@SerializedName("e") val e:String,
                        @SerializedName("ev") val ev:String)
