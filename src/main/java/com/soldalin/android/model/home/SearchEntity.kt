package com.soldalin.android.model.home

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 搜索
 */
@Parcelize
data class SearchEntity(@SerializedName("currpage") var currPage: Int = 1/*当前页*/
                        , @SerializedName("rows") var rows: List<PetDetail>? /*宠物数据*/
) : Parcelable
