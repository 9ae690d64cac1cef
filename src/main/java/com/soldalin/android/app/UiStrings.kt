/*
 * Keeps dialog texts as numbered strings and exposes them under role names, so one text can serve
 * several dialogs.
 */
package com.soldalin.android.app

object UiStrings {

    val text1 = "离开"
    val text2 = "取消"
    val text3 = "确认"

    val text4 = "免费体验"
    val text5 = "直接跳过"

    val text6 = "再翻一次"

    val text7 = "你真的要离开小宠吗？"
    val text8 = "是否离开当前宠物？"

    val text9 = "可使用金币或看视频领取体验资格"
    val text10 = "获得金币奖励"
    val text11 = "抽中金币奖励"

    val text12 = "领养成功，宠物蛋将在24小时后孵化出宠物！"
    val text13 = "孵化完成，恭喜你获得神秘宠物！"
    val text14 = "恭喜"
    val text15 = "提示"

    val text16 = "免费体验宠物"

    val text17 = "签到成功"
    val text18 = "领养成功"
    val text19 = "加速成功"

    // 详情页解锁弹窗
    val unlockTitle = text16
    val unlockContent = text9
    val unlockRightContent = text4

    // 详情页退出弹窗
    val exitTitle = text15
    val exitContent = text7
    val exitSubContent = text2
    val exitRightContent = text1

    // 签到、翻牌弹窗
    val signDialogTitle = text17
    val signDialogContent = text10
    val lotteryDialogTitle = text14
    val lotteryDialogContent = text11
    val defaultSourceName = text3
    val lotteryScene = text5
    val lotterySourceName = text6

    // 孵化弹窗
    fun getHatchStartTitle() = text18
    fun getHatchStartContent() = text12
    fun getHatchEndTitle() = text19
    fun getHatchEndContent() = text13
    fun getBannerAdId() = "dialog"
}
