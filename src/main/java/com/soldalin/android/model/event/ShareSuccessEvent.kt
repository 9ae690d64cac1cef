package com.soldalin.android.model.event

/**
 * 分享成功；微信的回调（onResp）带 (true, true)，其他平台的回调不带参数。
 */
class ShareSuccessEvent(val fromWeChat: Boolean = false, val confirmed: Boolean = false)
