package app.time

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.Time
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.minutes
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Locale

/**
 * Formats and parses date-times with a pattern in the usual letters (yyyy-MM-dd'T'HH:mm:ss.SSSXXX,
 * EE dd MMM, ...). Moments are shown in [zone], UK time unless changed; parsed text without an
 * offset is read in that zone, and a date alone as the start of that day. It is also a klock
 * DateFormat, so klock dates and times can be formatted with it.
 */
class DateFormatter(
    val pattern: String,
    val locale: Locale = Locale.UK,
    val zone: ZoneId = TimeUtils.UK_ZONE
) : com.soywiz.klock.DateFormat {

    private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(pattern, locale)

    /** The same pattern with the names of days and months in [locale]. */
    fun format(locale: Locale): DateFormatter = DateFormatter(pattern, locale, zone)

    fun withZone(zone: ZoneId): DateFormatter = DateFormatter(pattern, locale, zone)

    fun format(time: TimeUtils): String = format(time.value)

    fun format(millis: Double): String =
        formatter.format(Instant.ofEpochMilli(millis.toLong()).atZone(zone))

    /** Formats a time of day, e.g. "HH:mm" gives "09:05". */
    fun format(time: Time): String =
        formatter.format(LocalTime.of(time.hour, time.minute, time.second))

    /** Formats a klock date-time as its own wall-clock time and offset. */
    override fun format(dd: DateTimeTz): String {
        val local = LocalDateTime.of(
            dd.yearInt, dd.month1, dd.dayOfMonth, dd.hours, dd.minutes, dd.seconds, dd.milliseconds * 1_000_000
        )
        val offset = ZoneOffset.ofTotalSeconds((dd.offset.totalMinutes * 60).toInt())
        return formatter.format(OffsetDateTime.of(local, offset))
    }

    /**
     * Reads [text] with the pattern.
     * @throws DateFormatException when the text does not match.
     */
    fun parse(text: String): TimeUtils = TimeUtils(parseMillis(text))

    fun parseMillis(text: String): Double {
        val parsed = try {
            formatter.parse(text)
        } catch (e: DateTimeException) {
            throw DateFormatException("Cannot parse \"$text\" as $pattern")
        }
        val millis = when {
            parsed.isSupported(ChronoField.OFFSET_SECONDS) && parsed.isSupported(ChronoField.HOUR_OF_DAY) ->
                OffsetDateTime.from(parsed).toInstant().toEpochMilli()
            parsed.isSupported(ChronoField.HOUR_OF_DAY) ->
                LocalDateTime.from(parsed).atZone(zone).toInstant().toEpochMilli()
            else -> LocalDate.from(parsed).atStartOfDay(zone).toInstant().toEpochMilli()
        }
        return millis.toDouble()
    }

    override fun tryParse(str: String, doThrow: Boolean): DateTimeTz? = try {
        val millis = parseMillis(str)
        val offsetMinutes = TimeUtils.offsetMillis(millis) / 60_000
        DateTimeTz.utc(com.soywiz.klock.DateTime(millis), TimezoneOffset(offsetMinutes.minutes))
    } catch (e: DateFormatException) {
        if (doThrow) throw e
        null
    }

    override fun toString(): String = pattern

    companion object {
        val ISO = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

        fun forPattern(pattern: String): DateFormatter = DateFormatter(pattern)
    }
}

/** Thrown when text does not match the date pattern it is read with. */
class DateFormatException(message: String) : RuntimeException(message)

object Locales {
    val UK: Locale = Locale.UK
}
