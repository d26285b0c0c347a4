package app.time

import com.soywiz.klock.Date
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.Month
import com.soywiz.klock.Time
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.minutes
import dates.BookingDate
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * A moment in time, held as milliseconds since 1970-01-01T00:00Z. Calendar fields (date, hour,
 * ...) are read in UK time (Europe/London), the time of the train timetable, so a departure at
 * 09:30 BST reads 09:30 whatever the device's zone. The helpers in the companion work on the same
 * milliseconds given as plain Doubles.
 */
@JvmInline
value class TimeUtils(val value: Double) : Comparable<TimeUtils> {

    constructor(millis: Long) : this(millis.toDouble())

    /** UK local date and time; month 1 to 12. */
    constructor(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) :
        this(localMillis(year, month, day, hour, minute, second))

    private val zoned: ZonedDateTime
        get() = Instant.ofEpochMilli(value.toLong()).atZone(UK_ZONE)

    val year: Int get() = zoned.year

    /** 1 to 12. */
    val month: Int get() = zoned.monthValue

    val dayOfMonth: Int get() = zoned.dayOfMonth

    val date: Date get() = zoned.toLocalDate().let { Date(it.year, it.monthValue, it.dayOfMonth) }

    val time: Time get() = zoned.let { Time(it.hour, it.minute, it.second, it.nano / 1_000_000) }

    /** Wall-clock hours since the epoch in UK time, fractional: its whole days are local days. */
    val hours: Double get() = (value + offsetMillis(value)) / MILLIS_PER_HOUR

    /** The same moment; fields are always read in UK time. */
    val local: TimeUtils get() = this

    val utc: TimeUtils get() = this

    val dateTime: TimeUtils get() = this

    val epochMillis: Double get() = value

    val millis: Double get() = value

    val timeInMillis: Long get() = value.toLong()

    val currentTime: TimeUtils get() = this

    fun toEpochMillis(): Double = value

    fun toMillis(): Double = value

    /** The same moment. */
    fun toTimeInstant(): TimeUtils = this

    /** The same moment. */
    fun toHourValue(): TimeUtils = this

    /** The UK local date, as the booking calendar uses it. */
    fun encode(): BookingDate = BookingDate(date)

    operator fun plus(spanMillis: Double): TimeUtils = TimeUtils(value + spanMillis)

    operator fun minus(other: TimeUtils): Double = value - other.value

    fun shift(spanMillis: Double): TimeUtils = plus(spanMillis)

    fun add(months: Int, spanMillis: Double): TimeUtils = TimeUtils(add(value, months, spanMillis))

    fun plusHours(hours: Double): TimeUtils = plus(hours * MILLIS_PER_HOUR)

    fun minusHours(hours: Double): TimeUtils = plus(-hours * MILLIS_PER_HOUR)

    fun millisUntil(other: TimeUtils): Double = other.value - value

    fun millisSince(other: TimeUtils): Double = value - other.value

    fun format(pattern: String): String = DateFormatter(pattern).format(this)

    /** Formats with a klock date format, as the UK wall-clock time. */
    fun formatWith(format: DateFormat): String = format.format(toDateTimeTz())

    /** The moment as a klock date-time carrying the UK offset of that moment. */
    fun toDateTimeTz(): DateTimeTz =
        DateTimeTz.utc(com.soywiz.klock.DateTime(value), TimezoneOffset((offsetMillis(value) / 60_000).minutes))

    override fun compareTo(other: TimeUtils): Int = value.compareTo(other.value)

    operator fun compareTo(otherMillis: Double): Int = value.compareTo(otherMillis)

    override fun toString(): String = DateFormatter.ISO.format(this)

    companion object {
        val UK_ZONE: ZoneId = ZoneId.of("Europe/London")
        const val MILLIS_PER_MINUTE = 60_000.0
        const val MILLIS_PER_HOUR = 3_600_000.0
        const val MILLIS_PER_DAY = 86_400_000.0

        /** How far UK time is ahead of UTC at the given moment (0 or one hour). */
        fun offsetMillis(millis: Double): Double =
            UK_ZONE.rules.getOffset(Instant.ofEpochMilli(millis.toLong())).totalSeconds * 1000.0

        fun localMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Double =
            LocalDateTime.of(year, month, day, hour, minute, second)
                .atZone(UK_ZONE).toInstant().toEpochMilli().toDouble()

        private fun zoned(millis: Double): ZonedDateTime =
            Instant.ofEpochMilli(millis.toLong()).atZone(UK_ZONE)

        private fun localDate(millis: Double): LocalDate = zoned(millis).toLocalDate()

        /** Adds whole months on the UK calendar (day clamped to the month's end), then the span. */
        fun add(millis: Double, months: Int, spanMillis: Double): Double {
            val shifted = if (months == 0) millis else
                zoned(millis).plusMonths(months.toLong()).toInstant().toEpochMilli().toDouble()
            return shifted + spanMillis
        }

        fun add(months: Int, millis: Double): Double = add(millis, months, 0.0)

        fun addDuration(millis: Double, months: Int, spanMillis: Double): Double = add(millis, months, spanMillis)

        fun adjust(time: TimeUtils, months: Int, spanMillis: Double): Double = add(time.value, months, spanMillis)

        fun shift(millis: Double, months: Int, spanMillis: Double): Double = add(millis, months, spanMillis)

        fun shiftByMinutes(time: TimeUtils, months: Int, spanMillis: Double): TimeUtils =
            TimeUtils(add(time.value, months, spanMillis))

        fun subtract(millis: Double, spanMillis: Double): Double = millis - spanMillis

        fun plusHours(hours: Int, time: TimeUtils): TimeUtils = time.plusHours(hours.toDouble())

        fun plusOffset(millis: Double, offsetMillis: Double): Double = millis + offsetMillis

        fun expiryTime(start: Double, startTime: Int, maxAge: Double): Double = add(start, startTime, maxAge)

        /** end minus start, in milliseconds. */
        fun diff(end: Double, start: Double): Double = end - start

        fun difference(end: Long, start: Double): Double = end - start

        fun differenceMillis(end: Double, start: Double): Double = end - start

        fun durationBetween(end: Double, start: Double): Double = end - start

        /** Same moment to the millisecond. */
        fun equalsTime(a: Double, b: Double): Boolean = a.toLong() == b.toLong()

        fun format(millis: Double): String = DateFormatter.ISO.format(millis)

        fun fromMillis(millis: Double): TimeUtils = TimeUtils(millis)

        fun fromMillis(millis: Long, clock: Any?): TimeUtils = TimeUtils(millis)

        fun fromEpochMillis(millis: Long): TimeUtils = TimeUtils(millis)

        fun fromTimestamp(millis: Double): TimeUtils = TimeUtils(millis)

        fun toInstant(millis: Double): TimeUtils = TimeUtils(millis)

        fun toTimeInstant(millis: Double): TimeUtils = TimeUtils(millis)

        fun toLocal(millis: Double): TimeUtils = TimeUtils(millis)

        /** The UK local date of the moment. */
        fun toDate(millis: Double): Date = TimeUtils(millis).date

        fun toDate(time: TimeUtils): Date = time.date

        fun toHour(millis: Double): Date = toDate(millis)

        fun toMinuteOfDay(time: TimeUtils): Date = time.date

        fun toBookingDate(millis: Double): BookingDate = BookingDate(toDate(millis))

        /** Days since 1970-01-01 on the UK calendar. */
        fun dayOf(millis: Double): Long = localDate(millis).toEpochDay()

        fun dayNumber(millis: Double): Long = dayOf(millis)

        fun dayNumber(time: TimeUtils): Long = dayOf(time.value)

        /** Whole days in a count of local hours (see [TimeUtils.hours]). */
        fun toDayNumber(hours: Double): Long = floor(hours / 24).toLong()

        /** The part of its day that a count of local hours has run, from 0 to below 1. */
        fun fractionOfDay(hours: Double): Double = (hours - floor(hours / 24) * 24) / 24

        /** Date of the moment packed as year shl 16, month shl 8, day (UK calendar). */
        fun packedDate(millis: Double): Int =
            localDate(millis).let { (it.year shl 16) or (it.monthValue shl 8) or it.dayOfMonth }

        /** The next quarter hour (:00, :15, :30, :45) at or after the moment, seconds cleared. */
        fun roundUpToQuarterHour(millis: Double): Double {
            val quarter = 15 * MILLIS_PER_MINUTE
            return ceil(millis / quarter) * quarter
        }

        /** 23:45 style moment from a date and time of day in UK time. */
        fun toEpoch(year: Int, month: Month, day: Int, hour: Int, minute: Int): Double =
            localMillis(year, month.index1, day, hour, minute, 0)

        operator fun Double.plus(offset: TimeOffset): TimeUtils = TimeUtils(this)
    }

    object Converter {
        /** The start of the UK day; adding [timeMillis] gives that wall-clock time on it. */
        fun dateMillis(year: Int, month: Int, day: Int): Double =
            LocalDate.of(year, month, day).atStartOfDay(UK_ZONE).toInstant().toEpochMilli().toDouble()

        fun timeMillis(hour: Int, minute: Int, second: Int): Double =
            ((hour * 60 + minute) * 60 + second) * 1000.0
    }

    object Encoder {
        fun encode(year: Int, month: Int, day: Int, hour: Int, minute: Int): TimeUtils =
            TimeUtils(localMillis(year, month, day, hour, minute, 0))
    }

    object Rounding {
        /** Rounds half up to the given number of decimals: 0.416666 to 2 places gives 0.42. */
        fun roundTo(value: Double, decimals: Int): Double {
            val factor = 10.0.pow(decimals)
            return (value * factor).roundToLong() / factor
        }
    }
}

/** A zone offset carried next to a moment; see [TimeUtils.Companion.plus]. */
class TimeOffset(val millis: Double)
