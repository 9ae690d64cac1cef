/*
 * Title-bar data sent from a web page; isPaySuccess needs an exact, case-sensitive pageUrl match.
 */
package com.soldalin.android.model

import com.google.gson.annotations.SerializedName

/**
 * web 标题栏交互数据；pageUrl=coupon 表示付款成功
 */
data class WebTitleHandle(
    @SerializedName("title")
    val title: String?,

    @SerializedName("pageUrl")
    val pageUrl: String?
) {
    fun isPaySuccess() = "coupon" == pageUrl
}
