package com.soldalin.android.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The hatch countdown's text: hours wrap at a day, an elapsed countdown calls back once. */
class TimeFormatterTest {

    @Test
    fun formatsAndReportsTheEnd() {
        var ended = -1L
        assertEquals("01:01:05", TimeFormatter.formatDuration(3665) { ended = it })
        // 3665 s is 1 h 1 min 5 s. 25 h shows as 01:00:00 because hours wrap at 24.
        assertEquals("01:00:00", TimeFormatter.formatDuration(25 * 3600L) { ended = it })
        assertEquals(-1L, ended)
        // At 0 the text is empty and the callback gets 0, once.
        assertTrue(TimeFormatter.formatDuration(0) { ended = it }.isEmpty())
        assertEquals(0L, ended)
    }
}
