/*
 * Holds the login response that Gson fills from the JSON keys in each @SerializedName, and lets it
 * travel through an Android Parcel. UserEntity writes its three parts in a fixed order (base info,
 * upload token, user info), and its CREATOR reads them back in that same order. Each nested type
 * repeats the pattern with its own writeToParcel and CREATOR. A Parcel stores no field names, so
 * every reader must consume exactly what its writer produced, in the same order. Adding, dropping
 * or reordering a field on one side only shifts every later read. Each nullable nested object is
 * preceded by a 1/0 presence int.
 */
package com.soldalin.android.model.login

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.soldalin.android.model.me.SignInConfig

/**
 * Root of the login payload; all three parts are non-null by type, so all three are always written
 * and read.
 */
data class UserEntity(
    @SerializedName("base_info")
    var baseInfo: BaseInfo,
    @SerializedName("qiniuToken")
    var qiniuToken: QiniuToken,
    @SerializedName("user_info")
    var userInfo: UserInfo) : Parcelable {


    /**
     * The order here must match createFromParcel below. Flags are not forwarded; every nested
     * writer gets 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        baseInfo.writeToParcel(parcel, 0)
        qiniuToken.writeToParcel(parcel, 0)
        userInfo.writeToParcel(parcel, 0)
    }

    /**
     * Returns 0 because no part of this object holds a file descriptor.
     */
    override fun describeContents(): Int {
            return 0
    }


    companion object CREATOR : Parcelable.Creator<UserEntity> {
        override fun createFromParcel(parcel: Parcel): UserEntity {
            // UserInfo is read through the creator that kotlinx.parcelize provides, while it is
            // written through userInfo.writeToParcel. Both must use the same layout, and UserInfo
            // must come last because it is written last.
            return UserEntity(BaseInfo.createFromParcel(parcel), QiniuToken.createFromParcel(parcel) , kotlinx.parcelize.parcelableCreator<UserInfo>().createFromParcel(parcel))
        }

        /**
         * Standard Creator hook; the array slots start as null.
         */
        override fun newArray(size: Int): Array<UserEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Server-side settings: image sizes, domains, hot pets, sign-in and VIP plans. The last three
     * may be missing and are guarded by presence flags in the Parcel.
     */
    data class BaseInfo(
        @SerializedName("global_config")
        var globalConfig: GlobalConfig,
        @SerializedName("qiniu_domain")
        var qiniuDomain: String,
        @SerializedName("h5_domain")
        val h5Domain: String?,
        @SerializedName("h5_domain_dev")
        val h5DomainDev: String?,
        @SerializedName("hot_pet_config")
        val hotPetConfig: List<HotPetConfig>?,
        @SerializedName("sign_in_config")
        val signInConfig: SignInConfig?,
        @SerializedName("vip_config")
        val vipConfig: VipConfig?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout: GlobalConfig ints, three strings (the two h5 domains may be null, which
         * writeString accepts), then three flag-guarded optional sections.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            globalConfig.writeToParcel(parcel, 0)
            parcel.writeString(qiniuDomain)
            parcel.writeString(h5Domain)
            parcel.writeString(h5DomainDev)

            // A list is written as flag, count, then items. A list of 2 gives 1, 2, item, item. An
            // empty list gives 1, 0. A null list gives a single 0, so empty and null stay distinct
            // after a round trip.
            if(hotPetConfig != null) {
                parcel.writeInt(1)
                parcel.writeInt(hotPetConfig.size)
                for (config in hotPetConfig) {
                    config.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }

            // Same presence-flag scheme as the list, without a count.
            if(signInConfig != null) {
                parcel.writeInt(1)
                signInConfig.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }

            if(vipConfig != null) {
                parcel.writeInt(1)
                vipConfig.writeToParcel(parcel,0)
            } else {
                parcel.writeInt(0)
            }

        }

        companion object CREATOR : Parcelable.Creator<BaseInfo> {
            override fun createFromParcel(parcel: Parcel): BaseInfo {
                val globalConfig = GlobalConfig.createFromParcel(parcel)
                // qiniuDomain is non-null by type, so a null string at this position throws
                // NullPointerException rather than building a BaseInfo.
                val qiniuDomain = parcel.readString()!!
                val h5Domain = parcel.readString()
                val h5DomainDev = parcel.readString()

                // Any non-zero flag counts as present, which matches the 1 the writer uses.
                val hot_pet_config =
                if(parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    val tmpList = ArrayList<HotPetConfig>(size)
                    // Counts down from size, so exactly size entries are read. A size of 0 yields
                    // an empty list, not null.
                    while (size != 0) {
                        tmpList.add(HotPetConfig.createFromParcel(parcel))
                        size--
                    }

                    tmpList
                } else {
                    null
                }


                val sign_in_config =
                if(parcel.readInt() != 0) {
                    SignInConfig.createFromParcel(parcel)
                } else {
                    null
                }

                val vip_config =
                if(parcel.readInt() !=0 ) {
                    VipConfig.createFromParcel(parcel)
                } else {
                    null
                }

                return BaseInfo(globalConfig, qiniuDomain, h5Domain, h5DomainDev,
                    hot_pet_config, sign_in_config, vip_config)
            }

            override fun newArray(size: Int): Array<BaseInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Wraps the set of VIP renewal plans; it is parceled only when present, behind BaseInfo's
         * flag.
         */
        data class VipConfig(
            @SerializedName("amount_list")
            var amountList: AmountList
        ): Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                amountList.writeToParcel(parcel,0)
            }

            companion object CREATOR : Parcelable.Creator<VipConfig> {
                override fun createFromParcel(parcel: Parcel): VipConfig {
                    val amountList = AmountList.createFromParcel(parcel)
                    return VipConfig(amountList)
                }

                override fun newArray(size: Int): Array<VipConfig?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Exactly three plans, always written and read in the order 1, 2, 3, so each plan
             * returns to the same slot.
             */
            data class AmountList(
                @SerializedName("vip_renew_1")
                var vipRenew1: VipRenew,
                @SerializedName("vip_renew_2")
                var vipRenew2: VipRenew,
                @SerializedName("vip_renew_3")
                var vipRenew3: VipRenew
            ) : Parcelable {
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    vipRenew1.writeToParcel(parcel,0)
                    vipRenew2.writeToParcel(parcel,0)
                    vipRenew3.writeToParcel(parcel, 0)
                }

                companion object CREATOR : Parcelable.Creator<AmountList> {
                    override fun createFromParcel(parcel: Parcel): AmountList {
                        return AmountList(VipRenew.createFromParcel(parcel),
                            VipRenew.createFromParcel(parcel),
                            VipRenew.createFromParcel(parcel))
                    }

                    override fun newArray(size: Int): Array<AmountList?> {
                        return arrayOfNulls(size)
                    }
                }

                data class VipRenew(
                    @SerializedName("type")
                    var type: String,
                    @SerializedName("title")
                    var title:String,
                    @SerializedName("desc")
                    var desc:String,
                    @SerializedName("amount")
                    var amount:Float,
                    @SerializedName("month")
                    var month:Int,
                    @SerializedName("day")
                    var day:Int,
                    @SerializedName("default")
                    var default:Int,
                    var isSelected: Boolean = false) : Parcelable {

                    //永久会员
                    fun isForeverVip(): Boolean {
                        // This is an exact string match on the title. A title with different
                        // wording or spacing returns false.
                        return title == "永久会员"
                    }
                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(type)
                        parcel.writeString(title)
                        parcel.writeString(desc)
                        parcel.writeFloat(amount)
                        parcel.writeInt(month)
                        parcel.writeInt(day)
                        parcel.writeInt(default)
                        // The Boolean becomes 1 or 0 because this writer uses ints for flags.
                        parcel.writeInt(if(isSelected) 1 else 0)
                    }

                    companion object CREATOR : Parcelable.Creator<VipRenew> {
                        override fun createFromParcel(parcel: Parcel): VipRenew {
                            // Arguments are evaluated left to right, so the reads follow the write
                            // order: three strings, float, month, day, default, selected. The
                            // three strings must be non-null or the !! throws.
                            return VipRenew(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readFloat(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt() != 0
                            )
                        }
                        override fun newArray(size: Int): Array<VipRenew?> {
                            return arrayOfNulls(size)
                        }
                    }

                }

            }

        }

        /**
         * One hot-pet entry. All three strings are non-null and are read back with !!.
         */
        data class HotPetConfig(
            @SerializedName("id")
            var id: String,
            @SerializedName("pid")
            var pid:String,
            @SerializedName("name")
            val name:String
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(pid)
                parcel.writeString(name)
            }

            companion object CREATOR : Parcelable.Creator<HotPetConfig> {
                override fun createFromParcel(parcel: Parcel): HotPetConfig {
                    return HotPetConfig(parcel.readString()!!, parcel.readString()!!,
                        parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<HotPetConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Two ints, width then height. They are the first values BaseInfo writes, so they also
         * come first on read.
         */
        data class GlobalConfig(
            @SerializedName("width")
            var width: Int,
            @SerializedName("height")
            var height: Int
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(width)
                parcel.writeInt(height)
            }

            companion object CREATOR : Parcelable.Creator<GlobalConfig> {
                override fun createFromParcel(parcel: Parcel): GlobalConfig {
                    // Kotlin evaluates arguments in order, so the first int read becomes width and
                    // the second becomes height.
                    return GlobalConfig(parcel.readInt(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<GlobalConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }


    }

    /**
     * Upload token for the storage service. token may be null, and writeString and readString
     * carry that null through. expired is a Long, written with writeLong.
     */
    data class QiniuToken(
        @SerializedName("token")
        var token: String?,
        @SerializedName("expired")
        var expired: Long = 0) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
            parcel.writeLong(expired)
        }

        companion object CREATOR : Parcelable.Creator<QiniuToken> {
            override fun createFromParcel(parcel: Parcel): QiniuToken {
                // Reads token then expired, mirroring writeToParcel. A null token is allowed here,
                // unlike the !! reads elsewhere.
                return QiniuToken(parcel.readString(), parcel.readLong())
            }

            override fun newArray(size: Int): Array<QiniuToken?> {
                return arrayOfNulls(size)
            }
        }


    }

}
