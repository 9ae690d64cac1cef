/*
 * Builds resource addresses from the signed-in user's base info, which is read through UserSession
 * on every call. Pet preview GIFs, resource zips and the property file are relative paths resolved
 * against the qiniu domain, which falls back to a saved value before login. Cocos files are
 * appended to the h5 domain instead. The qiniu token is also taken from the current user entity.
 */
package com.soldalin.android.pet

import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.app.CocosPackage
import com.soldalin.android.model.login.UserEntity

/**
 * 资源地址：宠物预览图、GIF 压缩包、Cocos 包都在登录返回的七牛域名 / H5 域名下。
 */
class ResourceUrls private constructor() {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ResourceUrls() }
    }

    private val baseInfo get() = UserSession.instance.getUserEntity()?.baseInfo

    /** 七牛域名，登录前取上次保存的 */
    fun getDomain(): String? = baseInfo?.qiniuDomain ?: KeyValueStore.getInstance().getString("qiniu_domain")

    /** 相对路径补全域名，完整地址原样返回 */
    fun resolveDomain(path: String?): String {
        // Any path starting with "http", which covers https too, is returned unchanged; null or
        // empty input becomes an empty string.
        if (path.isNullOrEmpty() || path.startsWith("http")) return path ?: ""
        // The leading slash is stripped, so the domain is expected to supply its own trailing
        // slash; with no domain the bare path is returned.
        return (getDomain() ?: "") + path.removePrefix("/")
    }

    fun getPreviewUrl(pid: String?, resVersion: Any?): String = resolveDomain(petPath(pid, resVersion) + ".gif")

    fun getResourceZipUrl(pid: String?, resVersion: Any?): String = resolveDomain(petPath(pid, resVersion) + ".zip")

    /** 当前用户的宠物属性文件（FileUploader 以 property 上传） */
    fun getPropertyUrl(): String = resolveDomain("zhuochong/property/${UserSession.instance.userInfo?.uuid}.json")

    /**
     * With no h5 domain the result is only the relative Cocos path.
     */
    fun getCocosConfigUrl(): String = (baseInfo?.h5Domain ?: "") + CocosPackage.WebMobileJsonPath

    /** Cocos 包，version 防缓存 */
    fun getResourceUrl(version: String): String = (baseInfo?.h5Domain ?: "") + CocosPackage.WebMobileZipPath + "?v=" + version

    val qiniuToken: UserEntity.QiniuToken? get() = UserSession.instance.getUserEntity()?.qiniuToken

    fun getQiNiuToken(): UserEntity.QiniuToken? = qiniuToken

    /**
     * For pid "7" and resVersion 3 this gives zhuochong/pet/7_v3; a null pid or version is printed
     * as the text null.
     */
    private fun petPath(pid: String?, resVersion: Any?) = "zhuochong/pet/${pid}_v$resVersion"
}
