package com.soldalin.android.model.event

import app.share.platform.Platform2
import com.soldalin.socialshare.model.ShareOptions

/**
 * 第三方登录结果：成功时 mParams.url 为微信 code 或 QQ/微博 token（失败时 mParams.title 为提示），extraData 为发起页。
 */
class LoginEvent(val isLoginSuccess: Boolean, val mParams: ShareOptions, val platform: Platform2, val extraData: String?)
