/*
 * Holds an upload token and a base URL. The token defaults to whatever ResourceUrls.instance holds
 * at construction time.
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName

import com.soldalin.android.pet.ResourceUrls

data class QiNiuConfig(
    // 获取token
    @SerializedName("token")
    var token: String? = ResourceUrls.instance.qiniuToken?.token,

    @SerializedName("url")
    var url: String = "https://cdn.example/zhuochong/"

)
