/*
 * Gson model of a VIP purchase order; each property reads the JSON key named in its
 * @SerializedName, so packageName is filled from the key "package".
 */
package com.soldalin.android.model.home

import com.google.gson.annotations.SerializedName

data class BuyVipEntity(
    @SerializedName("appid")
    val appId: String,
    @SerializedName("partnerid")
    val partnerId: String,
    @SerializedName("prepayid")
    val prepayId: String,
    @SerializedName("noncestr")
    val nonceStr : String,
    @SerializedName("timestamp")
    val timestamp: String,
    @SerializedName("package")
    val packageName: String,
    @SerializedName("sign")
    val sign: String,
    @SerializedName("order_no")
    val orderNo: String
)
