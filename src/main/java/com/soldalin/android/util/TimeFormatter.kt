/*
 * Formats second-based timestamps as dates in the device's default time zone, and durations as
 * hours, minutes and seconds.
 */
package com.soldalin.android.util

object TimeFormatter {

    /** 秒级时间戳 -> 日期 */
    fun format(seconds: Long): String =
        java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(java.util.Date(seconds * 1000))

    /**
     * The listener runs only for durations of 0 or less, which return an empty string. Otherwise
     * 3725 seconds gives 01:02:05.
     */
    fun formatDuration(duration: Long, listener: ((Long) -> Unit)): String {
        if (duration <= 0) {
            listener.invoke(duration)
            return ""
        }
        var duration = duration
        val scond = duration % 60
        duration /= 60
        val hour = duration / 60
        var minStr: Long = duration
        if (duration >= 60) {
            minStr = duration % 60
        }
        var hourStr: Long = hour
        if (hour > 24) {
            hourStr = hour % 24
        }
        return String.format("%02d:%02d:%02d", hourStr, minStr, scond)
    }
}
