package dates

import com.soywiz.klock.Date
import com.soywiz.klock.DateFormat

/**
 * A calendar date of the booking calendar (horizon dates, excluded and restricted dates).
 */
@JvmInline
value class BookingDate(val value: Date) : Comparable<BookingDate> {
    val year: Int get() = value.year

    /** 1 to 12. */
    val month: Int get() = value.month1

    val day: Int get() = value.day

    fun format(formatter: DateFormat): String = value.format(formatter)

    override fun compareTo(other: BookingDate): Int = value.compareTo(other.value)

    companion object {
        fun create(date: Date): BookingDate = BookingDate(date)

        fun fromIndex(date: Date): BookingDate = BookingDate(date)
    }
}
