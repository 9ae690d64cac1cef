/*
 * Gson model of one discover activity: an id, an image, and a nested data block holding an action,
 * url and title. The three flags below check data.url against fixed keys, so whether an entry is
 * the mystery-pet, task-center or task-sign page depends only on its url.
 */
package com.soldalin.android.model.discover

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class ActivityInfo(

        /** 活动ID */
        @SerializedName("id")
        val id: Int,

        // 图片
        @SerializedName("img")
        val img: String,

        // 扩展信息
        @SerializedName("data")
        val data: ActivityInfo.Data
) {

    data class Data (
            /** 操作 */
            @SerializedName("action")
            val action: String,
            /** 地址 */
            @SerializedName("url")
            val url: String,
            /** 标题 */
            @SerializedName("title")
            val title: String
    )

    /** 是否为神秘宠物活动页面 */
    val isMysteryPetPage: Boolean get() {
        /**
         * An empty or null url (Gson can leave a non-null field null) returns false before any
         * comparison is made.
         */
        return if (TextUtils.isEmpty(data.url)) {
            false
        } else {
            data.url == "mystery_pet"
        }
    }

    /** 是否为任务中心页面 */
    val isTaskCenterPage: Boolean get() {
        return if (TextUtils.isEmpty(data.url)) {
            false
        } else {
            data.url == "task_center"
        }
    }

    /** 是否为任务签到页面 */
    val isTaskSignPage: Boolean get() {
        return if (TextUtils.isEmpty(data.url)) {
            false
        } else {
            data.url == "task_sign"
        }
    }

}
