/*
 * Parcelable holder for two integer versions, pet resources and the cocos library, that Gson fills
 * from JSON.
 */
package com.soldalin.android.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CocosConfig(
        // 宠物资源版本
        @SerializedName("petResourceVersion")
        val petResourceVersion: Int,
        // cocos依赖库版本
        @SerializedName("cocosVersion")
        var cocosVersion: Int
) : Parcelable
