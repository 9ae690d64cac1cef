/*
 * Bundles the user, the device, the upload config and the cached pet config into one
 * Gson-serializable object. Any argument left out is filled from its default.
 */
package com.soldalin.android.model.appjs

import com.google.gson.annotations.SerializedName
import com.norrovex.lib.util.CacheManager
import com.soldalin.android.model.login.UserInfo
import com.soldalin.android.pet.UserSession

/**
 * The defaults are evaluated on each construction, so a new instance reflects the session and
 * cache at that moment.
 */
data class AppEntryInfo(@SerializedName("userInfo") val userInfo: UserInfo? = UserSession.instance.userInfo,
                        @SerializedName("deviceInfo") val deviceInfo:DeviceInfo? = DeviceInfo(),
                        @SerializedName("qiniuConfig") val qiniuConfig:QiNiuConfig? = QiNiuConfig(),
                        @SerializedName("petConfig") val petConfig:PetPropertyEntity? = CacheManager.getInstance().getObject("pet_property_config", PetPropertyEntity::class.java))
