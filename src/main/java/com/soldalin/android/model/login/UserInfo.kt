/*
 * Holds a user's login profile parsed from JSON by Gson. Each property is bound to its JSON key by
 * @SerializedName, so a Kotlin property can be renamed safely, but changing a key string breaks
 * parsing. @Parcelize generates the Parcelable code for both classes, so a UserInfo and its nested
 * TaskData can be passed whole through a Bundle or Intent.
 */
package com.soldalin.android.model.login

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only token and uuid are non-null Strings; the other text fields and taskData may be null.
 * visitor defaults to 1 and every other numeric field defaults to 0. The var properties can be
 * changed after parsing, while the val ones stay fixed.
 */
@Parcelize
data class UserInfo(
        @SerializedName("token")
        var token: String,
        @SerializedName("uuid")
        var uuid: String,
        @SerializedName("nickname")
        var nickName: String?,
        @SerializedName("avatar")
        var avatar: String?,
        @SerializedName("openid")
        val openid: String?,

        @SerializedName("visitor")
        val visitor: Int = 1,

        @SerializedName("account")
        val account: String?,

        @SerializedName("new_user")
        val newUser: Int = 0,
        /**
         * 金币
         */
        @SerializedName("gold")
        var gold: Long = 0,

        @SerializedName("sign_count")
        val signCount: Int = 0,
        /**
         * 是否签到：1是／0否
         */
        @SerializedName("is_sign")
        var isSign: Int = 0,

        /**
         * vip标记：1/是，0／否
         */
        @SerializedName("is_vip")
        var isVip: Int = 0,

        @SerializedName("vip_expire_time")
        val vipExpireTime: Long = 0,

        @SerializedName("create_time")
        val createTime: String?,
        /**
         * 渠道id
         */
        @SerializedName("cid")
        var cid: String?,

        @SerializedName("fu")
        val fu: String?,

        @SerializedName("task_data")
        val taskData: TaskData?


) : Parcelable {

    /**
     * Most tasks pair a curr counter with an over counter: signin, video_gold and open_pet.
     * Lottery uses lottery_can and lottery_already instead, and the two buy_pet over values share
     * the single buy_pet_curr counter.
     */
    @Parcelize
    data class TaskData(
            /*签到进度*/
            @SerializedName("signin_curr")
            var signin_curr: Int,
            @SerializedName("signin_over")
            var signin_over: Int,
            /*抽奖已进行次数*/
            @SerializedName("lottery_can")
            var lottery_can: Int,
            @SerializedName("lottery_already")
            var lottery_already: Int,
            /*观看视频进度*/
            @SerializedName("video_gold_curr")
            var video_gold_curr: Int,
            @SerializedName("video_gold_over")
            var video_gold_over: Int,
            /*打开视频次数*/
            @SerializedName("open_pet_curr")
            var open_pet_curr: Int,
            @SerializedName("open_pet_over")
            var open_pet_over: Int,
            /*单次抽奖进度*/
            @SerializedName("buy_pet_curr")
            val buy_pet_curr: Int,
            @SerializedName("buy_pet_1_over")
            val buy_pet_1_over: Int,
            /*十次抽奖进度*/
            @SerializedName("buy_pet_2_over")
            val buy_pet_2_over: Int
    ) : Parcelable

}
