/*
 * Gson-mapped gold amount, typed as Number so that both integer and fractional JSON values fit.
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName

data class GoldEntity(@SerializedName("gold") val gold: Number)
