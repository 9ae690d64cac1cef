/*
 * Mutable holder for a WeChat mini-program launch response; errCode starts at 0 and the strings at
 * null.
 */
package com.soldalin.android.model.event

/**
 * 微信小程序返回（WXLaunchMiniProgram.Resp）
 */
class MiniProgramEvent {
    @JvmField var errCode: Int = 0
    @JvmField var errStr: String? = null
    @JvmField var extMsg: String? = null
    @JvmField var openId: String? = null
    @JvmField var transaction: String? = null
}
