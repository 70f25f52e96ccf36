/*
 * Room converters between Date and epoch milliseconds.
 */
package im.grouvi.app.main.data.converters

import android.arch.persistence.room.TypeConverter

import java.util.Date

/**
 * Converter used for room
 */
class DateConverter {

    @TypeConverter
    fun toDate(timestamp: Long?): Date? {
        // A null timestamp loads as Date(0), never as null.
        return Date(timestamp ?: 0)
    }

    @TypeConverter
    fun fromDate(date: Date?): Long {
        return date?.time ?: 0
    }
}
