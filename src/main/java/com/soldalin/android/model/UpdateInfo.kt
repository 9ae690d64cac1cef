/*
 * Describes an available update that Gson parses. Two extra fields, percent and status, start at 0
 * and INIT for local tracking. The helper methods turn the integer flags into booleans, and each
 * flag follows its own rule.
 */
package com.soldalin.android.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UpdateInfo : Serializable {
    /**
     * 更新标题
     */
    @SerializedName("title")
    var title: String? = null

    @SerializedName("md5")
    var md5: String? = null
    /**
     * 是否强制更新
     * 0 不强制
     * 1 强制
     */
    @SerializedName("forceUpdate")
    var forceUpdate: Int = 0
    /**
     * 下载地址
     */
    @SerializedName("url")
    var downUrl: String? = null
    /**
     * 是否展示红点
     * 0 不红点提示
     * 大于0 红点提示
     */
    @SerializedName("showRedDot")
    var showRedDot: Int = 0
    /**
     * 是否需要wifi环境下才能更新
     * 0 不需要
     * 1 需要
     */
    @SerializedName("needWifi")
    var needWifi: Int = 0

    @SerializedName("confirmText")
    var confirmText: String? = null

    @SerializedName("cancelText")
    var cancelText: String? = null

    @SerializedName("completeText")
    var completeText: String? = null

    @SerializedName("infoCode")
    var infoCode: String? = null

    /**
     * percent and status have no SerializedName, so Gson would match them by field name if such
     * keys were present.
     */
    var percent: Long = 0

    var status: DownloadStatus = DownloadStatus.INIT

    /**
     * Only exactly 1 counts as forced; a value of 2 or -1 does not.
     */
    fun isForce(): Boolean {
        return forceUpdate == 1
    }

    fun isStatus(status: DownloadStatus): Boolean {
        return this.status == status
    }

    /**
     * Any positive value, for example 3, shows the dot; 0 or a negative value shows none.
     */
    fun needShowRedDot(): Boolean {
        return showRedDot > 0
    }

    /**
     * Any non-zero value, even -1, requires wifi, which is looser than isForce's check for exactly
     * 1.
     */
    fun needWifi(): Boolean {
        return needWifi != 0
    }

    /**
     * isStatus compares status with == against one of these three constants.
     */
    enum class DownloadStatus {
        INIT, DOING, DONE
    }
}
