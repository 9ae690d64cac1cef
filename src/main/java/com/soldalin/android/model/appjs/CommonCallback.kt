/*
 * Gson-mapped status reply whose message defaults to empty when the constructor omits it.
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName

data class CommonCallback(@SerializedName("status") val status:String,
                          @SerializedName("msg") val msg:String = "")
