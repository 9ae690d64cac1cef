/*
 * Holds the list parsed from the rows key. It parcels the list as a presence flag, then a count,
 * then each PetDetail in turn. The reading constructor consumes the same sequence to rebuild an
 * ArrayList, or returns null when the flag is 0.
 */
package com.soldalin.android.model.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class PetListEntity(
    @SerializedName("rows")
    var petList: MutableList<PetDetail>?
):Parcelable{
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0){
            // Example: flag 1 with size 2 reads two PetDetail records back to back. Size 0 yields
            // an empty list, not null.
            val size = parcel.readInt()
            val list  = ArrayList<PetDetail>(size)
            for (_element in 0 until size){
                list.add(PetDetail.createFromParcel(parcel))
            }
            list
        }else{
            null
        }
    ) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (petList!= null){
            parcel.writeInt(1)
            parcel.writeInt(petList!!.size)
            petList!!.forEach {
                it.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PetListEntity> {
        override fun createFromParcel(parcel: Parcel): PetListEntity {
            return PetListEntity(parcel)
        }

        override fun newArray(size: Int): Array<PetListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
