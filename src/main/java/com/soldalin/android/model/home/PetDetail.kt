/*
 * Holds one pet entry parsed by Gson from JSON keys and flattens it into an Android Parcel so it
 * can be passed between components. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. The CREATOR companion hands incoming
 * parcels to that constructor. The is* helpers derive display flags from lockType, isHot and
 * onlineTime.
 */
package com.soldalin.android.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PetDetail(
    @SerializedName("id") val id :String,
    @SerializedName("pid") val pid:String,
    @SerializedName("name") val name:String,
    @SerializedName("is_hot") val isHot:Int = 0,       //是否是热门
    @SerializedName("is_free") val isFree:Int = 0,     //是否免费
    @SerializedName("lock_type") val lockType:Int = 0,  //等于0,免费 ，=1，视频解锁，=2，金币解锁,=3 vip成员
    @SerializedName("lock_data") val lockData:Int = 0,  //解锁需要的钱
    @SerializedName("online_time") val onlineTime:Long = 0,
    @SerializedName("res_version") val resVersion:String?,
    @SerializedName("extra_data") val extraData:String?,
    @SerializedName("uploader") val uploader:String?,
    @SerializedName("is_have") val have:Boolean = false,
): Parcelable {
    /**
     * Reads back in writeToParcel's order. The first three strings use !!, so a null there throws
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    ) {
    }

    // onlineTime is in seconds; a pet counts as new for one day after going online
    fun isNew(): Boolean{
        // Example: an onlineTime of 1000 stays new until the clock passes 87400 seconds. The
        // default of 0 is never new.
        return onlineTime + 24*3600 > System.currentTimeMillis()/1000
    }

    fun isHave(): Boolean{
        return have
    }

    fun isVideo(): Boolean{
        return lockType == 1
    }

    fun isGold(): Boolean{
        return lockType == 2
    }
    fun isVip(): Boolean{
        return lockType == 3
    }

    /**
     * Only lockType 0 counts as unlocked. Neither isFree nor have is consulted.
     */
    fun isUnlocked():Boolean{
        return lockType == 0
    }

    /**
     * Any positive value means hot. Zero or a negative value does not.
     */
    fun isHotOn():Boolean{
        return isHot>0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pid)
        parcel.writeString(name)
        parcel.writeInt(isHot)
        parcel.writeInt(isFree)
        parcel.writeInt(lockType)
        parcel.writeInt(lockData)
        parcel.writeLong(onlineTime)
        parcel.writeString(resVersion)
        parcel.writeString(extraData)
        parcel.writeString(uploader)
        // The boolean is stored as 1 or 0, and the constructor treats any nonzero value as true.
        parcel.writeInt(if (have) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PetDetail> {
        override fun createFromParcel(parcel: Parcel): PetDetail {
            return PetDetail(parcel)
        }

        override fun newArray(size: Int): Array<PetDetail?> {
            return arrayOfNulls(size)
        }
    }


}
