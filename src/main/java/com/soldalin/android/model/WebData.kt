/*
 * Describes what a web view should load: an http URL, inline text or an asset, along with its
 * title, share and JavaScript options, and it is Serializable so it can pass between screens.
 * Instances come only from newInstance, and every setter returns the same object so calls can be
 * chained. The source kind is kept as its From code, and getUrl passes the address through
 * getUrlParams only for URL-kind addresses that start with http.
 */
package com.soldalin.android.model

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.norrovex.core.app.AppContext
import java.io.Serializable

class WebData private constructor(url: String, from: Int) : Serializable {

    @SerializedName("url")
    private var url: String

    @SerializedName("extraData")
    private var extraData: String? = null

    @SerializedName("from")
    private val from: Int

    @SerializedName("title")
    private var title: String = ""


    /**
     * Defaults to true and is handed to getUrlParams as the append flag by getUrl.
     */
    @SerializedName("needPublicParams")
    private var isNeedPublicParams: Boolean = true


    @SerializedName("showShare")
    private var isShowShare: Boolean = false

    @SerializedName("isJavaScriptBan")
    private var isJavaScriptBan: Boolean = false  // 是否禁用js


    @SerializedName("isClickBackFinish")
    private var isClickBackFinish: Boolean = false  // 点击返回直接finish()


    @SerializedName("shareInfo")
    private var shareInfo: ShareInfo? = null

    init {
        this.url = url
        this.from = from
        this.title = ""
        setUrl(url)
    }

    fun getExtraData(): String? {
        return extraData
    }


    fun getShareInfo(): ShareInfo? {
        return shareInfo
    }


    fun getTitle(): String {
        return title
    }


    /***
     * 获取链接地址
     */
    fun getUrl(): String {
        return if (isHttpUrl()) {
            getUrlParams(url, isNeedPublicParams)
        } else {
            url
        }

    }

    fun getUrlParams(url: String?, append: Boolean): String {
        // Only trims surrounding whitespace, so the append flag does not change the result; the
        // non-null assertion throws on a null url.
        return url!!.trim()
    }

    fun isClickBackFinish(): Boolean {
        return isClickBackFinish
    }

    fun setClickBackFinish(isClickBackFinish: Boolean): WebData {
        this.isClickBackFinish = isClickBackFinish
        return this
    }


    /***
     * 是否为assert加载
     */
    fun isFromAsset(): Boolean {
        return From.ASSERT.isFrom(from)
    }

    fun isFromString(): Boolean {
        return From.STRING.isFrom(from)
    }

    fun isHttpUrl(): Boolean {
        // Needs both the URL kind and an http prefix, and the prefix check also matches https
        // addresses.
        return From.URL.isFrom(from) && url.startsWith("http")
    }

    fun isJavaScriptBan(): Boolean {
        return isJavaScriptBan
    }

    fun isNeedPublicParams(): Boolean {
        return isNeedPublicParams
    }

    fun isShowShare(): Boolean {
        return isShowShare
    }

    fun setExtraData(extraData: String?): WebData {
        this.extraData = extraData
        return this
    }

    fun setJavaScriptBan(isJavaScriptBan: Boolean): WebData {
        this.isJavaScriptBan = isJavaScriptBan
        return this
    }

    fun setNeedPublicParams(needPublicParams: Boolean): WebData {
        isNeedPublicParams = needPublicParams
        return this
    }

    fun setShareInfo(shareInfo: ShareInfo?): WebData {
        this.shareInfo = shareInfo
        // Setting share info also turns sharing on, and a later setShowShare(false) can turn it
        // off again.
        this.isShowShare = true  //有分享
        return this
    }

    fun setShowShare(showShare: Boolean): WebData {
        this.isShowShare = showShare
        return this
    }

    fun setTitle(@StringRes title: Int): WebData {
        // Looks up the string resource through the AppContext instance and stores it through the
        // String overload.
        return setTitle(AppContext.Companion.getInstance().getString(title))
    }

    fun setUrl(url: String?): WebData {
        this.url = if (url != null && url.isNotEmpty() && url.startsWith("www.")) {
            "http://$url"
        } else {
            if (url != null && url.isNotEmpty()) {
                url
            } else {
                ""
            }
        }
        return this
    }

    fun setTitle(title: String): WebData {
        this.title = title
        return this
    }

    enum class From private constructor(val v: Int) {
        URL(0),
        STRING(1),
        ASSERT(2);

        fun isFrom(code: Int): Boolean {
            return this.v == code
        }

        /**
         * Any code other than 0 or 1 maps to ASSERT, so for example 5 gives ASSERT.
         */
        fun get(code: Int): From {
            when (code) {
                URL.v -> return URL
                STRING.v -> return STRING
                else -> return ASSERT
            }
        }
    }

    companion object {
        private val ASSET = "file:///android_asset/"

        @JvmOverloads
        fun newInstance(url: String, from: From = WebData.From.URL): WebData {
            return WebData(url, from.v)
        }
    }
}
