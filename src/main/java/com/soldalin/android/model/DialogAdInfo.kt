package com.soldalin.android.model

import android.text.TextUtils

class DialogAdInfo
constructor(
        // 标题
        val title: String = "恭喜",
        // 描述
        val desc: String = "",
        // 金币
        val gold: Int? = null,
        // 左边按钮文字
        val leftText: String = "",
        // 左边按钮文字是否展示视频图案
        val videoLeft: Boolean = false,
        // 右边按钮文字
        val rightText: String = "",
        // 右边按钮文字是否展示视频图案
        val videoRight: Boolean = false,
        // 是否展示右上角的关闭icon
        val showClose: Boolean = false
) {
    // An empty desc hides the description line, so the default "" shows nothing.
    fun isDescVisible(): Boolean {
        return !TextUtils.isEmpty(desc)
    }

    // Null, zero or negative gold all hide the icon.
    fun isIconVisible(): Boolean {
        return gold != null && gold > 0
    }

    fun isLeftVisible(): Boolean {
        return !TextUtils.isEmpty(leftText)
    }

    fun isRightVisible(): Boolean {
        return !TextUtils.isEmpty(rightText)
    }
}
