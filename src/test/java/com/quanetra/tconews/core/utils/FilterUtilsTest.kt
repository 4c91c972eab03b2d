/*
 * Tests FilterUtils' two uses of a ByTimeFilterType: the search clause it builds, and the local
 * check of whether a published date lies inside the window. The cut-off is counted back from
 * today: seven days for a week, and calendar months for the other two filters.
 */
package com.quanetra.tconews.core.utils

import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType.LAST_MONTH
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType.LAST_SIX_MONTHS
import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType.LAST_WEEK
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.util.Date

class FilterUtilsTest {

    @Test
    fun clauseAsksForPostsAfterTheCutOffDay() {
        val today = LocalDate.now()
        // LocalDate.toString gives ISO yyyy-MM-dd, so the expected clause has the form
        // published_at:>'yyyy-MM-dd'. The comparison is a strict "after" on the cut-off day.
        assertEquals("published_at:>'${today.minusDays(7)}'", FilterUtils.getStringFromByTimeFilter(LAST_WEEK))
        // minusMonths counts calendar months, not a fixed number of days. This is why the
        // suitability test below brackets the month window with a margin.
        assertEquals("published_at:>'${today.minusMonths(1)}'", FilterUtils.getStringFromByTimeFilter(LAST_MONTH))
        assertEquals("published_at:>'${today.minusMonths(6)}'", FilterUtils.getStringFromByTimeFilter(LAST_SIX_MONTHS))
    }

    @Test
    fun datesBeforeTheCutOffAreNotSuitableAndAMissingDateAlwaysIs() {
        // Days are turned into milliseconds so the dates line up with the Date values the app
        // stores.
        fun daysAgo(days: Int) = Date(System.currentTimeMillis() - days * 86_400_000L)
        // Each pair is one age inside the window and one outside it. For a month, 27 and 32 days
        // bracket every month length from 28 to 31 days. For six months, 178 and 188 days bracket
        // the 181 to 184 days that six calendar months can span.
        val suitable = mapOf(LAST_WEEK to (6 to 8), LAST_MONTH to (27 to 32), LAST_SIX_MONTHS to (178 to 188))
            .flatMap { (type, ages) ->
                listOf(FilterUtils.isByTimeFilterSuitable(daysAgo(ages.first), type),
                    FilterUtils.isByTimeFilterSuitable(daysAgo(ages.second), type),
                    FilterUtils.isByTimeFilterSuitable(null, type))
            }
        // For each filter the expected results are inside → true, outside → false, null → true. A
        // post with no date therefore always passes the time filter.
        assertEquals(listOf(true, false, true, true, false, true, true, false, true), suitable)
    }
}
