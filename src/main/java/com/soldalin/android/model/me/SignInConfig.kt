/*
 * Maps a seven-day sign-in prize table, keyed "1" to "7" in JSON, and lets it pass through Android
 * Parcels. Each day is a Price that holds one Int and is written and read as a single int. The
 * outer writeToParcel writes days one to seven in order. The Parcel constructor reads them back in
 * that same order through Price.CREATOR, so the two sequences must change together.
 */
package com.soldalin.android.model.me

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SignInConfig(
    @SerializedName("1")
    var one: Price,
    @SerializedName("2")
    var two: com.soldalin.android.model.me.SignInConfig.Price,
    @SerializedName("3")
    var three: com.soldalin.android.model.me.SignInConfig.Price,
    @SerializedName("4")
    var four: com.soldalin.android.model.me.SignInConfig.Price,
    @SerializedName("5")
    var five: com.soldalin.android.model.me.SignInConfig.Price,
    @SerializedName("6")
    var six: com.soldalin.android.model.me.SignInConfig.Price,
    @SerializedName("7")
    var seven: com.soldalin.android.model.me.SignInConfig.Price
) : Parcelable {
  data class Price(
      @SerializedName("prize")
      var prize: Int
  ) : Parcelable {
    /**
     * Reads exactly one int to match writeToParcel below, so any field added here must be added to
     * both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(prize)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<Price> {
      override fun createFromParcel(parcel: Parcel): Price {
        return Price(parcel)
      }

      override fun newArray(size: Int): Array<Price?> {
        return arrayOfNulls(size)
      }
    }

  }

  /**
   * Each createFromParcel call consumes one int, so the seven calls fill days one to seven. A
   * field added to Price would shift every later day.
   */
  constructor(parcel: Parcel) : this(
      Price.CREATOR.createFromParcel(parcel),
      Price.CREATOR.createFromParcel(parcel),
      Price.CREATOR.createFromParcel(parcel),
      Price.CREATOR.createFromParcel(parcel),
      Price.CREATOR.createFromParcel(parcel),
      Price.CREATOR.createFromParcel(parcel),
      Price.CREATOR.createFromParcel(parcel)
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    one.writeToParcel(parcel, 0)
    two.writeToParcel(parcel, 0)
    three.writeToParcel(parcel, 0)
    four.writeToParcel(parcel, 0)
    five.writeToParcel(parcel, 0)
    six.writeToParcel(parcel, 0)
    seven.writeToParcel(parcel, 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android uses this Creator to rebuild SignInConfig instances and arrays from a Parcel.
   */
  companion object CREATOR : Parcelable.Creator<SignInConfig> {
    override fun createFromParcel(parcel: Parcel): SignInConfig {
      return SignInConfig(parcel)
    }

    override fun newArray(size: Int): Array<SignInConfig?> {
      return arrayOfNulls(size)
    }
  }
}
