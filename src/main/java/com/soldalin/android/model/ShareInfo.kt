/*
 * Serializable share content that Gson fills, where the JSON keys content, img and bs map to des,
 * icon and scaleSize.
 */
package com.soldalin.android.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is mutable. Unless set, showWXFavorite is true, scaleSize is 0 and the rest are
 * null.
 */
data class ShareInfo(
        @SerializedName("title")
        var title: String? = null,
        // 描述
        @SerializedName("content")
        var des: String? = null,
        // 分享的icon
        @SerializedName("img")
        var icon: String? = null,
        // 分享的跳转url
        @SerializedName("url")
        var url: String? = null,
        // 是否需要微信收藏项
        @SerializedName("showWXFavorite")
        var showWXFavorite: Boolean = true,
        // 分享图片压缩后的大小
        @SerializedName("bs")
        var scaleSize: Int = 0
) : Serializable
