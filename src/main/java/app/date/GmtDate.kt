/*
 * Holds the GMT calendar parts of one millisecond timestamp, normally built by
 * GmtDates.fromMillis, which fills every part from a single Calendar read. Ordering looks only at
 * timestamp. equals and hashCode check all nine fields in the same order, so equal instances
 * always share a hash.
 */
package app.date

import enums.EnumIds

/**
 * Date and time components in GMT together with the timestamp they were read from.
 *
 * Equality covers all components; ordering follows [timestamp].
 */
class GmtDate(
    seconds: Int,
    minutes: Int,
    hours: Int,
    dayOfWeek: Int,
    dayOfMonth: Int,
    dayOfYear: Int,
    month: Int,
    year: Int,
    timestamp: Long,
) : Comparable<GmtDate> {
    val seconds: Int

    val minutes: Int

    val hours: Int

    /**
     * GmtDates.fromMillis fills this with Monday at position 0: Calendar.SUNDAY (1) gives (1 + 7 -
     * 2) % 7 = 6, and Calendar.MONDAY (2) gives 0.
     */
    val dayOfWeek: Int

    val dayOfMonth: Int

    val dayOfYear: Int

    /**
     * This is chosen by using Calendar.MONTH, which counts from 0 for January, as an index into a
     * values array.
     */
    val month: Int

    val year: Int

    val timestamp: Long

    /**
     * Arguments are stored exactly as given, and no ranges are checked here.
     */
    init {
        this.seconds = seconds
        this.minutes = minutes
        this.hours = hours
        this.dayOfWeek = dayOfWeek
        this.dayOfMonth = dayOfMonth
        this.dayOfYear = dayOfYear
        this.month = month
        this.year = year
        this.timestamp = timestamp
    }

    /**
     * Two dates with equal timestamps compare as 0 even when another component differs.
     */
    override fun compareTo(other: GmtDate): Int = timestamp.compareTo(other.timestamp)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GmtDate) return false

        if (seconds != other.seconds) return false
        if (minutes != other.minutes) return false
        if (hours != other.hours) return false
        if (dayOfWeek != other.dayOfWeek) return false
        if (dayOfMonth != other.dayOfMonth) return false
        if (dayOfYear != other.dayOfYear) return false
        if (month != other.month) return false
        if (year != other.year) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = seconds
        result = 31 * result + minutes
        result = 31 * result + hours
        result = 31 * result + EnumIds.hashOf(dayOfWeek)
        result = 31 * result + dayOfMonth
        result = 31 * result + dayOfYear
        result = 31 * result + EnumIds.hashOf(month)
        result = 31 * result + year
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String =
        "GMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, " +
            "dayOfWeek=${com.google.android.gms.internal.mlkit_vision_barcode.a_2.i(dayOfWeek)}, " +
            "dayOfMonth=$dayOfMonth, dayOfYear=$dayOfYear, " +
            "month=${com.google.android.gms.internal.mlkit_common.a_2.c(month)}, year=$year, timestamp=$timestamp)"

    /**
     * EPOCH is built when the companion is first initialised, by reading timestamp 0 in GMT.
     */
    companion object {
        /** Epoch: January 1, 1970 00:00:00 GMT */
        val EPOCH: GmtDate = GmtDates.fromMillis(0L)
    }
}
