package app.booking

import com.soywiz.klock.Date
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeRange
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.Time
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.days
import com.soywiz.klock.hours
import com.soywiz.klock.milliseconds
import com.soywiz.klock.minutes
import com.soywiz.klock.parse
import app.time.DateFormatter
import app.time.TimeUtils
import java.util.TimeZone

/**
 * Its functions can be called on an instance or on the class itself (the companion is one).
 */
open class DateTimeUtils {
    companion object : DateTimeUtils()

        /**
         * Input must carry milliseconds and an offset; parse throws otherwise.
         */
        internal val ISO_FORMAT: DateFormat = DateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

        /**
         * Partial days are truncated toward zero, so 1.9 days gives 1. A time before now gives a
         * negative or zero count.
         */
        internal fun daysUntilNow(dateTimeString: String): Int {
            val now = DateTime(System.currentTimeMillis())
            return (
                DateTimeRange(
                    now,
                    parseToMillis(dateTimeString)
                ).size.milliseconds / 86_400_000
                ).toInt()
        }

        internal fun parseOrNull(timeString: String): DateTimeTz? =
            try {
                ISO_FORMAT.parse(timeString)
            } catch (exception: Exception) {
                null
            }

        // Times up to 04:30 still belong to the previous day
        private fun DateTime.toDstAdjustedHour(): Date {
            // encoded is the span since midnight.
            val timeOfDay = time.encoded

            // The bound is inclusive: 04:30 maps to the previous date, 04:31 to the same date.
            return if (timeOfDay <= 4.hours + 30.minutes) {
                (this - 1.days).date
            } else {
                date
            }
        }

        /**
         * Uses the wall-clock time of the string's own offset, not UTC.
         */
        internal fun parseHour(dateTimeString: String): Date =
            ISO_FORMAT.parse(dateTimeString)
                .local
                .toDstAdjustedHour()

        internal fun formatDate(millis: DateTime): String =
            millis.format(ISO_FORMAT)

        internal fun isWithinRange(
            startMillis: DateTime,
            endMillis: TimeSpan,
            targetMillis: DateTime
        ): Boolean {
            val endOfRange = startMillis.plus(
                endMillis
            )

            // True only when the target is strictly after start plus the span.
            return endOfRange < targetMillis
        }

        internal fun isChronological(vararg dateTimes: DateTimeTz): Boolean =
            dateTimes.asIterable().windowed(2, 1, false).all { (a, b) -> a <= b }

        internal fun isBeforeDateTime(
            millis: DateTime,
            dateTime: DateTimeTz
        ): Boolean = dateTime < (millis.local)

        internal fun isSameDay(
            millis: DateTime,
            dateTime: DateTimeTz?
        ) = dateTime?.let { it.local.date } == millis.date

        internal fun isBeforeTime(
            dateTimeString: String,
            millis: DateTime
        ): Boolean = ISO_FORMAT.parse(dateTimeString) < (millis.local)

        /**
         * True when dateTime's local date is the day after millis's date.
         */
        internal fun isSameDayAs(
            millis: DateTime,
            dateTime: DateTimeTz
        ) = dateTime.local.date == (
            millis
                .date
                .dateTimeDayStart + 1.days
            ).date

        // Next occurrence of the given hour, counted from the next full hour
        private fun addHours(
            hours: Int,
            millis: DateTime
        ): DateTime {
            val minuteOfHour = millis.minutes
            // Example: 14:20 with hours 9 gives 20 minutes to 15:00. Since 15 > 9, it adds 24 - 15
            // + 9 = 18 hours, giving 09:00 next day. At 09:00 sharp it returns 09:00 itself.
            val minutesToFullHour = if (minuteOfHour == 0) 0 else 60 - minuteOfHour
            // Clear seconds and millis
            val baseMillis = truncateToMinute(millis + minutesToFullHour.minutes)
            val baseHours = baseMillis.hours
            val adjustedHours =
                when {
                    baseHours > hours -> 24 - baseHours + hours
                    baseHours < hours -> hours - baseHours
                    else -> 0
                }
            return baseMillis + adjustedHours.hours
        }

        internal fun parseToMillis(timeString: String): DateTime {
            val dateTime = ISO_FORMAT.parse(timeString)
            // The offset is applied, so the result is the UTC instant.
            return dateTime.utc
        }

        internal fun parseDateTime(timeString: String): DateTimeTz = ISO_FORMAT.parse(timeString)

        internal fun parseTimeInstant(format: DateFormatter, timeString: String): TimeUtils = format.parse(timeString)

        // Whole units from one epoch-millis time to another, truncated toward zero.
        /** True once at least [span] milliseconds have passed from [fromMillis] to [nowMillis]. */
        internal fun checkTimeElapsed(fromMillis: Double, span: Double, nowMillis: Double): Boolean = nowMillis - fromMillis >= span

        /** The current time in epoch milliseconds. */
        fun millis(): Long = System.currentTimeMillis()

        /** The moment as a local time: the UK wall-clock time written as if it were UTC, as the search form keeps times. */
        fun toLocalMillis(time: TimeUtils): Double = time.value + TimeUtils.offsetMillis(time.value)

        internal fun secondsBetween(fromMillis: Double, toMillis: Double): Int = ((toMillis - fromMillis) / 1_000).toInt()

        internal fun minutesBetween(fromMillis: Double, toMillis: Double): Int = ((toMillis - fromMillis) / 60_000).toInt()

        internal fun daysBetween(fromMillis: Double, toMillis: Double): Int = ((toMillis - fromMillis) / 86_400_000).toInt()

        /** Hours from [nowMillis] until [time], with the fraction; negative once [time] has passed. */
        fun hoursUntil(time: TimeUtils, nowMillis: Double): Double = (time.value - nowMillis) / 3_600_000

        internal fun roundToNextQuarterHour(timeInMillis: DateTime): DateTime {
            // Examples: 10:07 gives (60 - 7) % 15 = 8, so 10:15. Times at 10:00 or 10:45 add 0.
            // Seconds are cleared afterwards.
            val minutesToAdd = (60 - timeInMillis.minutes) % 15

            return truncateToMinute(timeInMillis + minutesToAdd.minutes)
        }

        internal fun truncateToMinute(dateTime: DateTime): DateTime =
            DateTime(dateTime.date, Time(dateTime.hours, dateTime.minutes))

        // Start of the same day, carrying the default time zone's offset
        private fun DateTime.toDateTime(): DateTimeTz {
            val startOfDay = DateTime(yearInt, month, dayOfMonth)

            // Uses the default time zone's offset at that date's UTC midnight, so DST for that day
            // is applied.
            val offsetMillis =
                TimeZone
                    .getDefault()
                    .getOffset(
                        startOfDay
                            .unixMillis
                            .toLong()
                    )

            return DateTimeTz.local(startOfDay, TimezoneOffset(offsetMillis.milliseconds))
        }
}
