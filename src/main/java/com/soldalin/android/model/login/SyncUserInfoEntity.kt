/*
 * Wraps a UserInfo read from the JSON key user_info, and is Parcelable so it can be passed between
 * Android components.
 */
package com.soldalin.android.model.login

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SyncUserInfoEntity(@SerializedName("user_info") var userInfo: UserInfo) : Parcelable
