package com.soldalin.android.model.login

import android.os.Parcelable
import c.f.a.x.c_2
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserInfo(
        @c_2("token")
        var token: String,
        @c_2("uuid")
        var uuid: String,
        @c_2("nickname")
        var nickName: String?,
        @c_2("avatar")
        var avatar: String?,
        @c_2("openid")
        val openid: String?,

        @c_2("visitor")
        val visitor: Int = 1,

        @c_2("account")
        val account: String?,

        @c_2("new_user")
        val newUser: Int = 0,
        /**
         * 金币
         */
        @c_2("gold")
        var gold: Long = 0,

        @c_2("sign_count")
        val signCount: Int = 0,
        /**
         * 是否签到：1是／0否
         */
        @c_2("is_sign")
        var isSign: Int = 0,

        /**
         * vip标记：1/是，0／否
         */
        @c_2("is_vip")
        var isVip: Int = 0,

        @c_2("vip_expire_time")
        val vipExpireTime: Long = 0,

        @c_2("create_time")
        val createTime: String?,
        /**
         * 渠道id
         */
        @c_2("cid")
        var cid: String?,

        @c_2("fu")
        val fu: String?,

        @c_2("task_data")
        val taskData: TaskData?


) : Parcelable {

    /**
     * Nested Parcelable task progress: paired *_curr and *_over counters per task, with no
     * defaults, so every value must be supplied on construction.
     */
    @Parcelize
    data class TaskData(
            /*签到进度*/
            @c_2("signin_curr")
            var signin_curr: Int,
            @c_2("signin_over")
            var signin_over: Int,
            /*抽奖已进行次数*/
            @c_2("lottery_can")
            var lottery_can: Int,
            @c_2("lottery_already")
            var lottery_already: Int,
            /*观看视频进度*/
            @c_2("video_gold_curr")
            var video_gold_curr: Int,
            @c_2("video_gold_over")
            var video_gold_over: Int,
            /*打开视频次数*/
            @c_2("open_pet_curr")
            var open_pet_curr: Int,
            @c_2("open_pet_over")
            var open_pet_over: Int,
            /*单次抽奖进度*/
            @c_2("buy_pet_curr")
            val buy_pet_curr: Int,
            @c_2("buy_pet_1_over")
            val buy_pet_1_over: Int,
            /*十次抽奖进度*/
            @c_2("buy_pet_2_over")
            val buy_pet_2_over: Int
    ) : Parcelable

}
