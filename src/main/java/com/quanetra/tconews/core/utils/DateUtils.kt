/*
 * Date helpers that parse and print ISO-8601 timestamps in UTC, turn a date into a relative label,
 * and compute cutoff dates a week, a month or six months back. The relative label compares the
 * date with the device clock and falls back to format() beyond two days. FilterUtils uses the
 * cutoffs.
 */
package com.quanetra.tconews.core.utils

import android.content.Context

import com.quanetra.tconews.R
import com.quanetra.tconews.core.storage.ProfileStorage

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * Durations in milliseconds, used as the range bounds in getStringFromDate.
     */
    private val oneSecond = 1000L
    private val oneMinute = 60000L
    private val oneHour = 3600000L
    private val oneDay = 86400000L

    /**
     * Built once, when DateUtils is first touched. Its locale comes from the interface language
     * stored at that moment, or "en" if ProfileStorage has no storage yet. The literal Z and the
     * UTC zone make parse and format agree on UTC.
     */
    private val iso8601Format = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        Locale(ProfileStorage.getInterfaceLanguage())
    ).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * A null date gives an empty string. This uses the device locale unless one is given, not the
     * stored interface language.
     */
    fun format(date: Date?, pattern: String = "dd.MM.yyyy", locale: Locale = Locale.getDefault()): String {
        return date?.let { SimpleDateFormat(pattern, locale).format(it) }.orEmpty()
    }

    /**
     * Throws ParseException when the text does not match the pattern, including input with no
     * milliseconds part.
     */
    @Throws(ParseException::class)
    fun formatIsoToDate(date: String): Date {
        return iso8601Format.parse(date)
    }

    fun formatToISO(date: Date): String {
        return iso8601Format.format(date)
    }

    /**
     * Returns a relative label for dates up to two days old, otherwise the formatted date.
     */
    fun getStringFromDate(
        context: Context,
        date: Date?
    ): String {
        var readableDate = ""
        if (date != null) {
            // Age in milliseconds. A future date gives a negative value that no range matches, so
            // it is shown as a plain date.
            val timeS = System.currentTimeMillis() - date.time

            // Ranges are inclusive at both ends and checked in order, so a value on a boundary
            // takes the earlier label. For example, 60,000 ms gives one_minute_ago, while 90,000
            // ms fails the first two ranges and gives two_minute_ago.
            readableDate = when {
                (0 * oneSecond <= timeS && 15 * oneSecond >= timeS) -> {
                    context.getString(R.string.just_now)
                }

                (15 * oneSecond <= timeS && oneMinute >= timeS) -> {
                    context.getString(R.string.one_minute_ago)
                }

                (oneMinute <= timeS && 2 * oneMinute >= timeS) -> {
                    context.getString(R.string.two_minute_ago)
                }

                (2 * oneMinute <= timeS && 3 * oneMinute >= timeS) -> {
                    context.getString(R.string.three_minutes_ago)
                }

                (3 * oneMinute <= timeS && 4 * oneMinute >= timeS) -> {
                    context.getString(R.string.four_minutes_ago)
                }

                (4 * oneMinute <= timeS && 5 * oneMinute >= timeS) -> {
                    context.getString(R.string.five_minutes_ago)
                }

                (5 * oneMinute <= timeS && 6 * oneMinute >= timeS) -> {
                    context.getString(R.string.six_minutes_ago)
                }

                (6 * oneMinute <= timeS && 7 * oneMinute >= timeS) -> {
                    context.getString(R.string.seven_minutes_ago)
                }

                (7 * oneMinute <= timeS && 8 * oneMinute >= timeS) -> {
                    context.getString(R.string.eight_minutes_ago)
                }

                (8 * oneMinute <= timeS && 9 * oneMinute >= timeS) -> {
                    context.getString(R.string.nine_minutes_ago)
                }

                (9 * oneMinute <= timeS && 10 * oneMinute >= timeS) -> {
                    context.getString(R.string.ten_minutes_ago)
                }

                (10 * oneMinute <= timeS && 15 * oneMinute >= timeS) -> {
                    context.getString(R.string.fifteen_minutes_ago)
                }

                (10 * oneMinute <= timeS && 30 * oneMinute >= timeS) -> {
                    context.getString(R.string.thirty_minutes_ago)
                }

                (30 * oneMinute <= timeS && 45 * oneMinute >= timeS) -> {
                    context.getString(R.string.fourty_five_minutes_ago)
                }

                (45 * oneMinute <= timeS && oneHour >= timeS) -> {
                    context.getString(R.string.one_hour_ago)
                }

                (oneHour <= timeS && 2 * oneHour >= timeS) -> {
                    context.getString(R.string.two_hours_ago)
                }

                (2 * oneHour <= timeS && oneDay >= timeS) -> {
                    context.getString(R.string.one_day_ago)
                }

                (oneDay <= timeS && 2 * oneDay >= timeS) -> {
                    context.getString(R.string.two_days_ago)
                }

                else -> {
                    format(date)
                }
            }

        }
        return readableDate
    }

    fun getLastWeekDate(): Date {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // Adding -7 to DAY_OF_YEAR rolls back across the start of a month or year.
        cal.add(Calendar.DAY_OF_YEAR, -7)
        return cal.time
    }

    fun getLastMonthDate(): Date {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // Calendar clamps the day when the earlier month is shorter, so the 31st maps to that
        // month's last day.
        cal.add(Calendar.MONTH, -1)
        return cal.time
    }

    fun getLastSixMonthsDate(): Date {
        val cal = Calendar.getInstance()
        cal.time = Date()
        cal.add(Calendar.MONTH, -6)
        return cal.time
    }
}
