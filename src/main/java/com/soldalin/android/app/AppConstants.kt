/*
 * Holds app-wide ids and URLs. The var entries can be reassigned at runtime, while the vals are
 * computed once, when the object is first accessed.
 */
package com.soldalin.android.app

object AppConstants {

    var buglyAppId = "YOUR_BUGLY_APP_ID";

    /** 使用正式环境的 H5 域名（h5_domain），否则测试域名（h5_domain_dev） */
    var useReleaseHost = true
    val baseUrl = "https://api.backend.example/zhuochong/"
    private var staticUrl = "https://api.backend.example/zhuochong/static/"
    /**
     * Built from staticUrl at initialization, so later changes to staticUrl do not reach it.
     */
    val shareUrl =   "${staticUrl}share/index.html"

    var wechatAppId = "YOUR_WECHAT_APP_ID"
    var qqAppId = "YOUR_QQ_APP_ID"
    var weiboAppId = "YOUR_WEIBO_APP_ID"


    /**
     * 协议和政策的URL
     */
    val termsUrl = "https://game.studio.example/zhuochong/protocol/termsOfService.html?v=${System.currentTimeMillis()}"

    //隐私政策
    val privacyUrl = "https://game.studio.example/zhuochong/protocol/privacyPolicy.html?v=${System.currentTimeMillis()}"

    /**
     * Like the other protocol URLs, its v parameter is the time the object was initialized, so it
     * stays fixed for the life of the process.
     */
    val vipUrl = "https://game.studio.example/zhuochong/protocol/vip.html?v=${System.currentTimeMillis()}"

    //关于我们
    val aboutUrl = "https://game.studio.example/zhuochong/protocol/aboutUs.html?v=${System.currentTimeMillis()}"

}
