package com.soldalin.android.model.event

/**
 * 用来展示的dialog 业务模块messageId
 */
data class ShowDialogEvent(val id: String)
