/*
 * Data class of four counters and a time, all zero by default, plus an interval flag and a status
 * string.
 */
package com.soldalin.android.model.event

data class TestPropertyEvent(
    val heart: Int = 0, val eat: Int = 0, val wash: Int = 0, val rest: Int = 0,
    val time: Int = 0, val overIntervalTime: Boolean = false, val activeStatus: String = ""
)
