/*
 * Holds a mutable immersive status bar setup: a color resource, where 0 means no background color
 * is set, and a layout Mode, which defaults to BELOW_STATE_BAR and is changed through setMode or
 * applyMode.
 */
package com.norrovex.core.base

import androidx.annotation.ColorRes

/**
 * 沉浸式状态栏的配置
 */
class StatusBarValue {

    //留空表示不设置背景颜色,本地图片做根布局背景时,标题背景需要设置透明
    @ColorRes
    var statusBarColorRes: Int = 0

    //布局模式
    var layoutMode = Mode.BELOW_STATE_BAR

    fun setMode(mode: Mode) {
        layoutMode = mode
    }

    /**
     * Has the same effect as setMode and returns Unit.
     */
    fun applyMode(mode: Mode) = setMode(mode)

    fun setColor(@ColorRes colorRes: Int) {
        statusBarColorRes = colorRes
    }


    enum class Mode {
        /**
         * 布局充满全屏
         */
        FULLSCREEN,

        /**
         * 默认的配置
         */
        BELOW_STATE_BAR,

        /**
         * 状态栏：隐藏状态栏 标题：标题栏padding为状态栏高度
         */
        STATE_BAR_WEB,

        /**
         * TitleBar标题栏会再占据一个状态栏的位置
         * 类似内容会突出显示在状态栏的区域
         */
        OCCUPY_VIEW,

        /**
         * 根布局上面padding 状态栏高度
         */
        PADDING_TOP
    }

}
