/*
 * Gson-mapped result of one lottery draw, with every JSON key bound explicitly by @SerializedName.
 */
package com.soldalin.android.model.task

import com.google.gson.annotations.SerializedName

data class LotteryResultEntity(
    @SerializedName("lottery_id")
    val lotteryId: String,
    @SerializedName("title")
    val title: String, //展示内容
    @SerializedName("prize_i") // 中奖信息
    val prizeI: String,
    @SerializedName("gold")
    val gold: Int, // 奖励数量
    @SerializedName("award")
    val award: Int, // 奖励类型
    @SerializedName("lotteryCan")
    val lotteryCan: Int, // 可抽奖次数
    @SerializedName("lottery_already")
    val lotteryAlready: Int // 已抽奖次数
)
