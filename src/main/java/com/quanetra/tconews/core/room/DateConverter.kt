/*
 * Converts Date fields to epoch milliseconds for Room and back, passing null through unchanged.
 */
package com.quanetra.tconews.core.room

import androidx.room.TypeConverter

import java.util.Date

class DateConverter {

    @TypeConverter
    fun longToDate(value: Long?): Date? =
        value?.let { Date(value) }

    @TypeConverter
    fun dateToLong(date: Date?): Long? = date?.time
}
