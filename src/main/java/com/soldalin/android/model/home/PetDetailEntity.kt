/*
 * Wraps one optional PetDetail under the pet_detail key. It parcels a leading 1 or 0 flag that
 * tells the reading constructor whether a PetDetail follows.
 */
package com.soldalin.android.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PetDetailEntity(
    @SerializedName("pet_detail")
    var pet_detail : PetDetail?
): Parcelable {
    /**
     * The flag is read first, mirroring writeToParcel, before any nested detail.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) PetDetail.createFromParcel(parcel) else null
    ){}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The value is copied to a local so the null check still holds for the mutable var.
        val detail = pet_detail
        if (detail != null){
            parcel.writeInt(1)
            detail.writeToParcel(parcel,0)
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PetDetailEntity> {
        override fun createFromParcel(parcel: Parcel): PetDetailEntity {
            return PetDetailEntity(parcel)
        }

        override fun newArray(size: Int): Array<PetDetailEntity?> {
            return arrayOfNulls(size)
        }
    }
}
