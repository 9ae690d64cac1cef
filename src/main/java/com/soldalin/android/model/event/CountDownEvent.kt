/*
 * Data class holding one time string; equality compares only that string.
 */
package com.soldalin.android.model.event

data class CountDownEvent(val time: String) {
}
