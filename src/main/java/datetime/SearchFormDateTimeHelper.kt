package datetime

import app.model.codec.TextWithContentDescription
import app.time.TimeUtils
import java.util.TimeZone

/**
 * Times for the journey search form: the earliest time that can be searched, the default
 * outbound and return times, and the text forms the date-time picker reads and writes
 * ("yyyy-MM-dd'T'HH:mm:ss" in UK time). Times given as Doubles are "local" milliseconds: the UK
 * wall-clock time written as if it were UTC; TimeUtils values are real moments. A null zone means
 * UK time.
 */
interface SearchFormDateTimeHelper {
    fun now(zone: TimeZone?): Double

    fun earliestDateTime(zone: TimeZone?): Double

    fun earliestDepartureTime(zone: TimeZone?): Double

    fun minimumTime(zone: TimeZone?): Double

    fun minimumTimeFor(zone: TimeZone?): Double

    fun defaultOutboundDateTime(isReturn: Boolean, zone: TimeZone?): Double

    fun defaultOutboundTime(isReturn: Boolean, option: Any?): Double

    fun defaultDateTime(isReturn: Boolean, zone: TimeZone?): Double

    fun defaultDateTime(): Double

    fun defaultTime(isReturn: Boolean, zone: TimeZone?): Double

    fun defaultTime(): Double

    fun defaultInboundDateTime(): Double

    fun defaultInboundTime(outboundTime: Double?, option: Any?): Double

    fun defaultReturnTime(outboundTime: Double): Double

    fun round(millis: Double): TimeUtils

    fun roundUp(time: TimeUtils): Double

    fun resolve(dateTime: Double, isOutbound: Boolean): TimeUtils

    fun format(time: TimeUtils): String

    fun formatDateLabel(dateTime: Double, isOutbound: Boolean): String

    fun formatForPicker(millis: Double): String

    fun formatTime(time: TimeUtils): String

    fun formatTime(millis: Double): String

    fun formatDate(millis: Double): String

    fun formatDate(time: TimeUtils): String

    fun formatDateTime(millis: Double): String

    fun formatDateTime(time: TimeUtils): String

    fun formatTimeLabel(millis: Double, departAfter: Boolean, isOutbound: Boolean): String

    /** The search form's date-time field: the time label as text and as content description. */
    fun format(millis: Double, departAfter: Boolean, isOutbound: Boolean): TextWithContentDescription =
        formatTimeLabel(millis, departAfter, isOutbound).let { TextWithContentDescription(it, it) }

    fun parseTime(text: String): TimeUtils

    fun parseDateTime(text: String): TimeUtils

    fun parse(text: String): TimeUtils
}
