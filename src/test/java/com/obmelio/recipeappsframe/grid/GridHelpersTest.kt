/*
 * Checks parseDuration on ISO-8601 durations: hours and minutes become short text, a day counts as
 * 24 hours so P1DT2H gives 26 h, zero seconds reads 0 min, and text that is no duration comes back
 * unchanged.
 */
package com.obmelio.recipeappsframe.grid

import org.junit.Assert.assertEquals
import org.junit.Test

class GridHelpersTest {
    @Test
    fun parseDurationGivesShortTextOrTheInputWhenItIsNoDuration() {
        assertEquals("1 h 5 min", parseDuration("PT1H5M"))
        assertEquals("26 h", parseDuration("P1DT2H"))
        assertEquals("45 min", parseDuration("PT45M"))
        assertEquals("0 min", parseDuration("PT0S"))
        assertEquals("about an hour", parseDuration("about an hour"))
    }
}
