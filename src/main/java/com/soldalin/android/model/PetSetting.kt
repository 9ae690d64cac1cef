/*
 * Immutable width, height, alpha and speed values, plus two flags that default to false.
 */
package com.soldalin.android.model

data class PetSetting(
        val width: Int,
        val height: Int,
        val alpha: Float,
        val speed: Int,
        val isSize: Boolean = false,
        val isAlpha: Boolean = false
)
