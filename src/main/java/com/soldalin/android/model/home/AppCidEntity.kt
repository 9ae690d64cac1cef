package com.soldalin.android.model.home

import com.google.gson.annotations.SerializedName

/**
 * APP初始化信息
 */
data class AppCidEntity(
    @SerializedName("cid")
    val cid: String,
    @SerializedName("st")
    val st: String,
    @SerializedName("at")
    val at: String
)
