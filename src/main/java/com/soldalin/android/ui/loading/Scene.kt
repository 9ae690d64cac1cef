package com.soldalin.android.ui.loading

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorlelor.xxzc.R

/**
 * 场景
 */
enum class Scene {
    DEFAULT,
    LOGIN;

    companion object {
        @JvmStatic
        @DrawableRes
        fun Scene?.getEmptyDrawable(): Int {
            return when (this) {
                Scene.DEFAULT -> com.sina.weibo.R.drawable.weibosdk_empty_failed
                else -> 0
            }
        }

        @JvmStatic
        @StringRes
        fun Scene?.getEmptyString(): Int {
            // Declared on a nullable receiver so Java callers can pass null; null yields 0 as no
            // string.
            return when (this) {
                Scene.DEFAULT -> R.string.loading_error_empty
                Scene.LOGIN -> R.string.loading_not_login
                else -> 0
            }
        }

        @JvmStatic
        @StringRes
        fun Scene?.getButtonText(): Int {
            // Each scene's button text pairs with its empty message: retry for DEFAULT, log in for
            // LOGIN.
            return when (this) {
                Scene.DEFAULT -> R.string.loading_error_retry
                Scene.LOGIN -> R.string.loading_to_login
                else -> 0
            }
        }
    }
}
