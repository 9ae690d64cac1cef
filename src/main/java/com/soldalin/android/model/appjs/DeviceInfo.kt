/*
 * Gathers device, user, channel and version details into one Gson-serializable object. Every field
 * defaults from the OS build, app utilities or the current session.
 */
package com.soldalin.android.model.appjs

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.soldalin.android.pet.UserSession
import com.soldalin.android.util.DeviceUuidFactory
import com.soldalin.android.util.DeviceInfo as SystemUtils

data class DeviceInfo(
    @SerializedName("deviceId")
    val deviceId: String = DeviceUuidFactory.getInstance().deviceUuid,
    @SerializedName("cid")
    val cid:String = UserSession.instance.userInfo?.cid?: "0",
    @SerializedName("fu")
    val fu:String = UserSession.instance.userInfo?.fu?: "0",
    @SerializedName("platform")
    val platform:String = "gnandroid",
    @SerializedName("channel")
    val channel:String = SystemUtils.channel,
    @SerializedName("onlineUrl")
    val onlineUrl: Boolean = true,
    @SerializedName("sysVersion")
    var sysVersion:String = Build.VERSION.RELEASE,
    @SerializedName("appVersion")
    val appVersion:String = SystemUtils.getVersionCode().toString(),
    @SerializedName("versionName")
    val versionName:String = SystemUtils.getVersionName().toString(),
    @SerializedName("phoneModel")
    val phoneModel:String = Build.MODEL,
    @SerializedName("phoneManufacturer")
    val phoneManufacturer:String = Build.MANUFACTURER
)
