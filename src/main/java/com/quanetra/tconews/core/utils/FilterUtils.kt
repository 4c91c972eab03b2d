/*
 * Turns a by-time filter choice into a published_at query clause and checks locally whether a date
 * passes the same cutoff. The cutoffs come from DateUtils and are measured from the current time
 * at each call.
 */
package com.quanetra.tconews.core.utils

import com.quanetra.tconews.ui.main.search.view.ByTimeFilterType

import java.util.Date
import java.util.Locale

object FilterUtils {

    fun getStringFromByTimeFilter(byTimeFilterType: ByTimeFilterType): String {
        val filterDate: Date = when (byTimeFilterType) {
            ByTimeFilterType.LAST_WEEK -> {
                DateUtils.getLastWeekDate()
            }
            ByTimeFilterType.LAST_MONTH -> {
                DateUtils.getLastMonthDate()
            }
            ByTimeFilterType.LAST_SIX_MONTHS -> {
                DateUtils.getLastSixMonthsDate()
            }
        }

        // Locale.US keeps the digits ASCII. The date is taken in the device time zone, giving a
        // clause of the form published_at:>'yyyy-MM-dd'.
        return "published_at:>'${DateUtils.format(filterDate, "yyyy-MM-dd", Locale.US)}'"
    }

    fun isByTimeFilterSuitable(
        date: Date?,
        byTimeFilterType: ByTimeFilterType
    ): Boolean {
        // A missing date counts as now, so it passes every filter; any date equal to or later than
        // the cutoff passes.
        val actualDate = date ?: Date()
        when (byTimeFilterType) {
            ByTimeFilterType.LAST_WEEK -> {
                if (actualDate.time < DateUtils.getLastWeekDate().time) {
                    return false
                }
            }
            ByTimeFilterType.LAST_MONTH -> {
                if (actualDate.time < DateUtils.getLastMonthDate().time) {
                    return false
                }
            }
            ByTimeFilterType.LAST_SIX_MONTHS -> {
                if (actualDate.time < DateUtils.getLastSixMonthsDate().time) {
                    return false
                }
            }
        }
        return true
    }
}
