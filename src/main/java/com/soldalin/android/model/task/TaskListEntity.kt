/*
 * Maps a JSON object of up to six optional tasks, each under its own key, and lets the whole set
 * travel through an Android Parcel. The outer writeToParcel writes, for each slot, an int flag
 * and, when the slot is set, that Task's fields. The outer Creator reads the same flags in the
 * same fixed order to rebuild the nullable slots. Task writes its strings and string lists in
 * sequence, and its Creator reads them back by position, so the write order, the read order and
 * the constructor parameter order must always change together.
 */
package com.soldalin.android.model.task

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TaskListEntity(
    @SerializedName("signin")
    val signIn: Task?,
    @SerializedName("video_gold")
    val videoGold: Task?,
    @SerializedName("buy_pet_1")
    val buyPet_1: Task?,
    @SerializedName("buy_pet_2")
    val buyPet_2: Task?,
    @SerializedName("sign_card")
    val signCard: Task?,
    @SerializedName("open_pet")
    val openPet: Task?
) : Parcelable {
    /**
     * Slots go out in the order signIn, videoGold, buyPet_1, buyPet_2, signCard, openPet, and
     * createFromParcel reads them back by position in that order. A null slot costs a single int;
     * for example, if only videoGold is set, the parcel holds 0, then 1 and videoGold's fields,
     * then four more 0s.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (signIn != null) {
            parcel.writeInt(1)
            signIn.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (videoGold != null) {
            parcel.writeInt(1)
            videoGold.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (buyPet_1 != null) {
            parcel.writeInt(1)
            buyPet_1.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (buyPet_2 != null) {
            parcel.writeInt(1)
            buyPet_2.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (signCard != null) {
            parcel.writeInt(1)
            signCard.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (openPet != null) {
            parcel.writeInt(1)
            openPet.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because neither class puts file descriptors into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TaskListEntity> {
        override fun createFromParcel(parcel: Parcel): TaskListEntity {
            // Any nonzero flag counts as present. Each argument reads its flag and, when the flag
            // is set, the whole Task behind it before the next argument is evaluated. Kotlin
            // evaluates arguments left to right, so the stream stays aligned with the slot order
            // used in writeToParcel.
            return TaskListEntity(
                if (parcel.readInt() != 0) Task.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Task.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Task.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Task.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Task.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) Task.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Returns an array of the requested size with every element null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<TaskListEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * These strings equal the SerializedName keys of the six slots, so code can name a slot by
         * its JSON key.
         */
        const val sign_in = "signin"
        const val video_gold = "video_gold"
        const val buy_pet_1 = "buy_pet_1"
        const val buy_pet_2 = "buy_pet_2"
        const val sign_card = "sign_card"
        const val open_pet = "open_pet"
        @JvmField
        val CREATOR: Parcelable.Creator<TaskListEntity> = Creator()
    }

    /**
     * Holds one task's display text, button texts and images, and progress. Progress values such
     * as currKey, overKey and needCount stay as strings here, and no method in this class parses
     * or compares them.
     */
    data class Task(
        /**
         * 动作
         */
        @SerializedName("action")
        val action: String,
        @SerializedName("api")
        val api: String?,
        @SerializedName("key")
        val key: String,
        /**
         * 图片
         */
        @SerializedName("icon")
        val icon: String?,
        /**
         * 标题
         */
        @SerializedName("title")
        val title: String,
        /**
         * 描述
         */
        @SerializedName("desc")
        val desc: String,
        /**
         * 当前进度
         */
        @SerializedName("curr_key")
        val currKey: String,
        /**
         * 完成进度
         */
        @SerializedName("over_key")
        val overKey: String,
        @SerializedName("prize")
        val prize: String,
        @SerializedName("btn_under_text")
        val btnUnderText: String?,
        /**
         * 未完成时候按钮显示的文字
         */
        @SerializedName("btn_uncomplete_text")
        val btnUnCompleteText: String?,
        /**
         * 完成
         */
        @SerializedName("btn_complete_text")
        val btnCompleteText: String?,
        /**
         * 已领取
         */
        @SerializedName("btn_reward_text")
        val btnRewardText: String?,
        /**
         * 开始图片
         */
        @SerializedName("btn_start_img")
        val btnStartImg: String?,
        /**
         * 领取按钮图片
         */
        @SerializedName("btn_over_img")
        val btnOverImg: String?,
        /**
         * 完成任务需要的总次数上限
         */
        @SerializedName("need_count")
        val needCount: String,
        /**
         * 此任务需要的app端最低的版本
         */
        @SerializedName("version")
        val version: String?,
        /**
         * 此任务加载的app端的渠道
         */
        @SerializedName("apk_channel")
        val apkChannel: List<String>?,
        @SerializedName("platform")
        val platform: List<String>?,
        @SerializedName("data")
        val data: List<String>?
    ) : Parcelable {
        /**
         * Writes 17 strings and then 3 string lists in constructor order. writeString accepts
         * null, and writeStringList records a null list in a form that createStringArrayList reads
         * back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(action)
            parcel.writeString(api)
            parcel.writeString(key)
            parcel.writeString(icon)
            parcel.writeString(title)
            parcel.writeString(desc)
            parcel.writeString(currKey)
            parcel.writeString(overKey)
            parcel.writeString(prize)
            parcel.writeString(btnUnderText)
            parcel.writeString(btnUnCompleteText)
            parcel.writeString(btnCompleteText)
            parcel.writeString(btnRewardText)
            parcel.writeString(btnStartImg)
            parcel.writeString(btnOverImg)
            parcel.writeString(needCount)
            parcel.writeString(version)
            parcel.writeStringList(apkChannel)
            parcel.writeStringList(platform)
            parcel.writeStringList(data)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Task> {
            override fun createFromParcel(parcel: Parcel): Task {
                // Arguments are read by position, so they must match the write order exactly. For
                // non-null properties such as action, key, title and needCount, a null read back
                // from the parcel triggers !! and throws NullPointerException. Nullable properties
                // take the read value as it is.
                return Task(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<Task?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Task> = Creator()
        }
    }
}
