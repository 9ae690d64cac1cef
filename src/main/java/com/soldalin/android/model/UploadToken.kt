/*
 * An upload token that counts as expired when it is empty or once the current time reaches expired
 * seconds times 1000.
 */
package com.soldalin.android.model

import android.text.TextUtils

data class UploadToken(
    val domain: String,
    val token: String,
    val expired: Long
) {

    /**
     * 是否过期；expire 是秒单位
     */
    fun isTimeout() =
        TextUtils.isEmpty(token) || System.currentTimeMillis() >= expired * 1000 // 过期了
}
