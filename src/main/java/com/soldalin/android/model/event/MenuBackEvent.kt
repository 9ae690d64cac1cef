/*
 * Data class wrapping one id; equality compares only that id.
 */
package com.soldalin.android.model.event

data class MenuBackEvent(val id: String)
