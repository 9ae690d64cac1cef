/*
 * Describes pet animation settings read from JSON through Gson's SerializedName keys. A wrapper
 * holds an optional config with motion timings, speeds and distances, all zero by default. The
 * config also holds an optional list of special gif entries, each with offsets and optional speech
 * lines.
 */
package com.soldalin.android.model.home

import com.google.gson.annotations.SerializedName

/**
 * config is nullable, so callers must handle JSON that lacks a "config" object.
 */
data class PetConfigEntity(
    @SerializedName("config")
    var config: PetConfig?
) {

    /**
     * Phase durations are Float and speeds and distances are Int, so fractional values survive
     * only for the timing fields.
     */
    data class PetConfig(
        /**run 奔跑X秒*/
        @SerializedName("run_time")
        var runTime: Float = 0F,

        /**climb 攀升X秒*/
        @SerializedName("climb_time")
        var climbTime: Float = 0F,

        /**fall 下落X秒*/
        @SerializedName("fall_time")
        var fallTime: Float = 0F,

        /**jump 落地后的跳                         X秒*/
        @SerializedName("jump_time")
        var jumpTime: Float = 0F,

        /**leap 再往左右跳X秒*/
        @SerializedName("leap_time")
        var leapTime: Float = 0F,

        /**run_speed */
        @SerializedName("run_speed")
        var runSpeed: Int = 0,

        /**climb_speed  线速度 */
        @SerializedName("climb_speed")
        var climbSpeed: Int = 0,

        /**jump_h 起跳最高高度*/
        @SerializedName("jump_height")
        var jumpHeight: Int = 0,

        /**jump_x 起跳后左右跳的距离*/
        @SerializedName("jump_distance")
        var jumpDistance: Int = 0,

        /**抛物型运行系数*/
        @SerializedName("fling_coef")
        var flingCoef: Float = 0F,

        /**是否拥有特殊动画参数  is_special 大于0表示有特殊动画*/
        @SerializedName("is_special")
        var isSpecial: Int = 0,

        @SerializedName("mystic")
        var mystic: Int = 0,

        @SerializedName("actions_gif")
        var actionsGif: List<SpecialGifParams>?
    ) {
        /**
         * Only a strictly positive isSpecial counts, so 0 or -1 gives false; actionsGif is not
         * checked, so true does not promise a non-null list.
         */
        fun hasSpecial() = isSpecial > 0

        /**
         * type and gif are non-null in Kotlin, while speaks may be null and must be checked before
         * use.
         */
        data class SpecialGifParams(
            /**动画类型*/
            @SerializedName("type")
            var type: String,
            /**动画gif */
            @SerializedName("gif")
            var gif: String,
            /**左偏移量 */
            @SerializedName("left")
            var left: Int = 0,
            /** 顶部偏移量 */
            @SerializedName("top")
            var top: Int = 0,
            /** x轴位置控制 */
            @SerializedName("x")
            var x: Int = 0,
            /**y轴位置控制 */
            @SerializedName("y")
            var y: Int = 0,
            // 说话内容
            @SerializedName("speak_text")
            var speaks: List<Speak>?

        ) {
            /**
             * All three fields default to null, and the key "thresholdRange" is camelCase, unlike
             * the snake_case keys used elsewhere.
             */
            data class Speak(
                @SerializedName("text")
                var text: String? = null,
                @SerializedName("random")
                var random: Int? = null,
                @SerializedName("thresholdRange")
                var thresholdRange: List<Int>? = null
            )
        }
    }

}
