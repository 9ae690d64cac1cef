/*
 * Event that tells whether the soft keyboard opened or closed.
 */
package com.soldalin.android.model

/**
 * 键盘弹出或者收起事件
 */
class KeyBoardEvent
constructor(
        // 是否弹出了
        val isOpened: Boolean = false
)
