/*
 * Holds the title, description, gold amount and two button setups for a dialog. The is...Visible
 * properties decide which parts to show, so an empty or null value hides its part.
 */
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
        val leftText: String? = "",
        // 左边按钮文字是否展示视频图案
        val videoLeft: Boolean = false,
        // 右边按钮文字
        val rightText: String = "",
        // 右边按钮文字是否展示视频图案
        val videoRight: Boolean = false,
        // 是否展示右上角的关闭icon
        val showClose: Boolean = false,
        // 横幅广告位
        val adId: String = ""
) {
    // 详情页的解锁/退出弹窗：content 为描述，subContent 为左边按钮，rightContent 为看视频的右边按钮
    constructor(title: String, content: String, subContent: String, rightContent: String,
                lottieBg: Boolean = false, lottieBtn: Boolean = false)
            : this(title, content, null, subContent, false, rightContent, lottieBtn, false) {
        // lottieBg is not a primary constructor parameter, so it is set here after delegating.
        // Gold is passed as null, so the icon stays hidden, and lottieBtn becomes videoRight.
        this.lottieBg = lottieBg
    }

    // 背景动效
    var lottieBg: Boolean = false
        // With a private setter, only the secondary constructor can make lottieBg true.
        private set

    // TextUtils.isEmpty treats null and "" the same.
    val isDescVisible: Boolean
        get() = !TextUtils.isEmpty(desc)

    // A null, 0 or negative gold value hides the icon.
    val isIconVisible: Boolean
        get() = gold != null && gold > 0

    val isLeftVisible: Boolean
        get() = !TextUtils.isEmpty(leftText)

    val isRightVisible: Boolean
        get() = !TextUtils.isEmpty(rightText)
}
