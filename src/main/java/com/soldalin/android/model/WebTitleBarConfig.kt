/*
 * Holds which parts of a web page's title bar to show. Each part is an int flag, and the show
 * methods treat a part as visible only when its flag equals 1. Gson fills it from the annotated
 * keys, and it travels between components as a Parcelable.
 */
package com.soldalin.android.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WebTitleBarConfig(
        @SerializedName("showTitleBar")
        val showTitleBar: Int,
    @SerializedName("showClose")
        val showClose: Int,
    @SerializedName("showShareButton")
        val showShareButton: Int,

    @SerializedName("showBackButton")
        val showBackButton: Int
) : Parcelable {

        /**
         * Reads the four ints in the same order writeToParcel writes them; changing the order on
         * either side would swap flags between parts of the title bar.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(showTitleBar)
        parcel.writeInt(showClose)
        parcel.writeInt(showShareButton)
        parcel.writeInt(showBackButton)
    }

    override fun describeContents(): Int {
        return 0
    }

        fun showBackButton(): Boolean {
                return showBackButton == 1
        }

    fun showClose() = showClose == 1

    fun showShareButton() = showShareButton == 1

    fun showTitleBar() = showTitleBar == 1

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebTitleBarConfig> = object : Parcelable.Creator<WebTitleBarConfig> {
            override fun createFromParcel(parcel: Parcel): WebTitleBarConfig {
                return WebTitleBarConfig(parcel)
            }

            override fun newArray(size: Int): Array<WebTitleBarConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
