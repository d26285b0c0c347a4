package app.util

import app.time.DateFormatter
import app.time.TimeUtils
import com.soywiz.klock.DateFormat
import time.UtcDateProvider

/** Formats the moment with a klock date format, in UK time. */
fun TimeUtils.format(format: DateFormat): String = formatWith(format)

fun formatWith(date: Double, dateFormatter: DateFormatter): String = dateFormatter.format(date)

/** @throws app.time.DateFormatException when the text does not match. */
fun parseWith(dateFormatter: DateFormat, isoDateTime: String): TimeUtils = DimensionUtils.parseDate(dateFormatter, isoDateTime)

/** @throws app.time.DateFormatException when the text does not match. */
fun parseDateTime(format: DateFormat, text: String): TimeUtils = DimensionUtils.parseDate(format, text)

/** @throws app.time.DateFormatException when the text does not match. */
fun parseTimestamp(format: DateFormat, text: String): TimeUtils = DimensionUtils.parseDate(format, text)

/** The moment as a UK wall-clock time in "local" milliseconds, comparable with [UtcDateProvider.project] values. */
fun toTimeInstant(millis: Double, projection: UtcDateProvider): Double = projection.project(millis)
