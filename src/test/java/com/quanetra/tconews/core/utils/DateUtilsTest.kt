/*
 * Checks the relative age labels that DateUtils.getStringFromDate builds against the app context.
 * Each expected label comes from an age one second inside a bound. Ages past two days, and dates
 * in the future, fall back to the plain date, and a null date gives an empty string.
 */
package com.quanetra.tconews.core.utils

import com.quanetra.tconews.AppTest
import com.quanetra.tconews.app
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

class DateUtilsTest : AppTest() {

    @Test
    fun relativeLabelsUpToTwoDaysThenTheDate() {
        // Ages are in milliseconds, so they can be subtracted directly from
        // System.currentTimeMillis().
        val second = 1000L
        val minute = 60 * second
        val hour = 60 * minute
        // Ages a second inside each bound; the label rounds the age up.
        val labels = listOf(
            1 * second to "Just now", 14 * second to "Just now",
            16 * second to "1 minute ago", minute - second to "1 minute ago",
            minute + second to "2 minutes ago", 3 * minute + second to "4 minutes ago",
            10 * minute - second to "10 minutes ago", 10 * minute + second to "15 minutes ago",
            15 * minute + second to "30 minutes ago", 30 * minute + second to "45 minutes ago",
            hour - second to "1 hour ago", hour + second to "2 hours ago",
            2 * hour + second to "1 day ago", 24 * hour - second to "1 day ago",
            24 * hour + second to "2 days ago", 48 * hour - second to "2 days ago"
        )
        // The age is subtracted from a fresh clock reading just before each call. The few
        // milliseconds between that reading and the one inside getStringFromDate stay well within
        // the one-second margin, so no age crosses a bound. For example, 3 min 1 s is still
        // expected as "4 minutes ago".
        labels.forEach { (age, label) ->
            assertEquals("age $age ms", label, DateUtils.getStringFromDate(app, Date(System.currentTimeMillis() - age)))
        }
        // The expected fallback text uses the same dd.MM.yyyy pattern, formatted from the same
        // Date. Any change to the app's pattern must therefore be made here too.
        val format = SimpleDateFormat("dd.MM.yyyy")
        // The two ages are 48 h + 1 s, just past the last relative bound, and minus one minute, a
        // date one minute in the future. Both must give the formatted date rather than a label.
        listOf(48 * hour + second, -minute).forEach { age ->
            val date = Date(System.currentTimeMillis() - age)
            assertEquals("age $age ms", format.format(date), DateUtils.getStringFromDate(app, date))
        }
        // A null date gives an empty string rather than throwing.
        assertEquals("", DateUtils.getStringFromDate(app, null))
    }
}
