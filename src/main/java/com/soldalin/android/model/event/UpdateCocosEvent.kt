package com.soldalin.android.model.event

/**
 * 更新COCOS 对话框展现变化
 */
data class UpdateCocosEvent(
    val progress: Int, val desc: String, val visible: Boolean = false
)
