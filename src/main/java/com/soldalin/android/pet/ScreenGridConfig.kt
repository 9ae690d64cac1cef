/*
 * Shared holder of grid flags and a level, with a column count chosen from the float window's
 * screen height.
 */
package com.soldalin.android.pet

import com.soldalin.android.core.view.FloatWindowView

class ScreenGridConfig private constructor() {
    var enabled: Boolean = false
    var count: Int = 0
    var isActive: Boolean = true
    private var level: Int = 0

    fun calcColumns(view: FloatWindowView): Int {
        val h = view.screenHeight

        // The bounds are strict: a height of 2340 gives 10, and exactly 1000 gives 4.
        return when {
            h > 2500 -> 12
            h > 2000 -> 10
            h > 1500 -> 8
            h > 1000 -> 6
            else -> 4
        }
    }

    fun isTargetLevel(): Boolean {
        // Only a level of exactly 90 counts.
        return level == 90
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    companion object {
        private val lazyInstance: kotlin.Lazy<ScreenGridConfig> = kotlin.lazy { ScreenGridConfig() }
        val instance: ScreenGridConfig get() = lazyInstance.value
        @JvmField val companion = Companion
        fun getLazyInstance() = instance
    }
}
