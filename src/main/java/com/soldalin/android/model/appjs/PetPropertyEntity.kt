/*
 * Carries a pet's four status values, its profile and the user's extra data, filled from JSON by
 * Gson through the serialized names and passed between Android components as a Parcelable. Each of
 * the three classes writes its fields into the Parcel in a fixed order, and its CREATOR reads them
 * back in that same order, so the two sides must change together. A nullable part is preceded by
 * an int marker: 1 when present, 0 when null. The outer writeToParcel calls the nested writers
 * directly instead of using writeParcelable.
 */
package com.soldalin.android.model.appjs

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.soldalin.android.ui.main.HatchState as HatchStatus

import kotlin.jvm.Transient

/**
 * 小萌宠属性值
 * */
data class PetPropertyEntity(
    // 状态值
    @SerializedName("heart")
    var heart: Number = 0,
    @SerializedName("eat")
    var eat: Number = 0,
    @SerializedName("wash")
    var wash: Number = 0,
    @SerializedName("rest")
    var rest: Number = 0,
    // 小萌宠个人信息
    @SerializedName("petInfo")
    var petInfo: PetInfo? = PetInfo(),
    // 用户其他信息
    @SerializedName("userExtra")
    var userExtra: UserExtra = UserExtra()

) : Parcelable {
    data class PetInfo(
        @SerializedName("hatch_status")
        var hatchStatus: String = HatchStatus.BEGIN.value,
        @SerializedName("name")
        var name: String = "小萌宠",
        @SerializedName("born_time")
        var bornTime: Long = -1,
        @SerializedName("gender")
        var gender: Char = '男',
        @SerializedName("hatch_out_time")
        var hatchOutTime: Long = -1,
        @SerializedName("create_time")
        var createTime: Long = -1,
        // 休眠状态
        @Transient
        var isSleeping: Boolean = false
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(hatchStatus)
            dest.writeString(name)
            dest.writeLong(bornTime)
            // The gender Char goes out as its UTF-16 code unit inside an int, and createFromParcel
            // turns it back with toChar.
            dest.writeInt(gender.toInt())
            dest.writeLong(hatchOutTime)
            dest.writeLong(createTime)
            // isSleeping is transient, so Gson skips it by default, but it still travels through
            // the Parcel as 1 or 0.
            dest.writeInt(if (isSleeping) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PetInfo> = object : Parcelable.Creator<PetInfo> {
                override fun createFromParcel(source: Parcel): PetInfo {
                    // Reads in exactly the write order. The two readString calls use !!, which
                    // holds because hatchStatus and name are non-null strings when they are
                    // written.
                    return PetInfo(
                        source.readString()!!,
                        source.readString()!!,
                        source.readLong(),
                        source.readInt().toChar(),
                        source.readLong(),
                        source.readLong(),
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PetInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class UserExtra(
        @SerializedName("gold")
        var gold: Long? = 0,
        @SerializedName("isPetOpened")
        var isPetOpened: Boolean = false
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a 1 marker followed by the long, or a lone 0 for null. For gold = null the
            // reader sees 0, skips readLong and rebuilds null.
            if (gold != null) {
                dest.writeInt(1)
                dest.writeLong(gold!!)
            } else {
                dest.writeInt(0)
            }

            dest.writeInt(if (isPetOpened) 1 else 0)

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserExtra> = object : Parcelable.Creator<UserExtra> {
                override fun createFromParcel(source: Parcel): UserExtra {
                    return UserExtra(
                        if (source.readInt() != 0) source.readLong() else null,
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<UserExtra?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each Number is written with writeSerializable, so its runtime class travels with it, and
        // the reader casts it back to Number.
        dest.writeSerializable(heart)
        dest.writeSerializable(eat)
        dest.writeSerializable(wash)
        dest.writeSerializable(rest)
        // This is the marker for the nullable petInfo, and createFromParcel checks it before
        // calling PetInfo.CREATOR.
        if (petInfo != null) {
            dest.writeInt(1)
            petInfo!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // userExtra is non-null, so it is written with no marker and is always read back.
        userExtra.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PetPropertyEntity> =
            object : Parcelable.Creator<PetPropertyEntity> {
                // The read order must match writeToParcel: four serialized numbers, then the
                // petInfo marker with its optional fields, then the UserExtra fields.
                override fun createFromParcel(source: Parcel): PetPropertyEntity {
                    return PetPropertyEntity(
                        source.readSerializable() as Number,
                        source.readSerializable() as Number,
                        source.readSerializable() as Number,
                        source.readSerializable() as Number,
                        if (source.readInt() != 0) PetInfo.CREATOR.createFromParcel(source) else null,
                        UserExtra.CREATOR.createFromParcel(source)
                    )

                }

                override fun newArray(size: Int): Array<PetPropertyEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
