/*
 * Maps each Scene to the drawable and string resources shown for an empty or failed loading view.
 * Each lookup is a JvmStatic companion function that takes a nullable Scene, and 0 means no
 * resource.
 */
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
        fun emptyIcon(scene: Scene?): Int {
            // Only DEFAULT has an icon; LOGIN and null both yield 0.
            return when (scene) {
                Scene.DEFAULT -> R.drawable.weibosdk_empty_failed
                else -> 0
            }
        }

        @JvmStatic
        @StringRes
        fun emptyText(scene: Scene?): Int {
            // Takes a nullable scene so Java callers can pass null; null yields 0 as no string.
            return when (scene) {
                Scene.DEFAULT -> R.string.loading_error_empty
                Scene.LOGIN -> R.string.loading_not_login
                else -> 0
            }
        }

        @JvmStatic
        @StringRes
        fun emptyButtonRes(scene: Scene?): Int {
            // Mirrors emptyText: each non-null Scene has its own string, and null yields 0.
            return when (scene) {
                Scene.DEFAULT -> R.string.loading_error_retry
                Scene.LOGIN -> R.string.loading_to_login
                else -> 0
            }
        }
    }
}
