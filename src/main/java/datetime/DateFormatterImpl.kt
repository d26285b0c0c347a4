package datetime

import app.time.Clock
import app.time.DateFormatter
import app.time.TimeUtils
import time.UtcDateProviderImpl
import java.time.ZoneOffset
import java.util.TimeZone

/**
 * The search form's times. Times passed as Doubles are "local": the UK wall-clock time written as
 * if it were UTC, as the search form stores them; TimeUtils values are real moments. Searches may
 * start from the current quarter hour; the default outbound is the first quarter hour at least
 * [LEAD_MINUTES] from now, and the default return [RETURN_GAP_HOURS] hours after the outbound.
 */
class DateFormatterImpl(private val clock: Clock = Clock.System) : SearchFormDateTimeHelper {

    private val localTime = UtcDateProviderImpl()
    private val pickerFormat = "yyyy-MM-dd'T'HH:mm:ss"

    /** Formats local times: their fields are read as UTC. */
    private val localPickerFormat = DateFormatter(pickerFormat, zone = ZoneOffset.UTC)
    private val localDateFormat = DateFormatter("yyyy-MM-dd", zone = ZoneOffset.UTC)
    private val localTimeFormat = DateFormatter("HH:mm", zone = ZoneOffset.UTC)
    private val localLabelFormat = DateFormatter("EEE d MMM", zone = ZoneOffset.UTC)

    /** Formats and reads real moments in UK time. */
    private val ukPickerFormat = DateFormatter(pickerFormat)
    private val ukDateFormat = DateFormatter("yyyy-MM-dd")

    private val quarterHour = 15 * TimeUtils.MILLIS_PER_MINUTE

    /** Now in local time; a given zone is used instead of UK time. */
    override fun now(zone: TimeZone?): Double {
        val utc = clock.now()
        return if (zone == null) localTime.project(utc) else utc + zone.getOffset(utc.toLong())
    }

    /** The start of the current quarter hour: 10:07 gives 10:00. */
    override fun earliestDateTime(zone: TimeZone?): Double = Math.floor(now(zone) / quarterHour) * quarterHour

    override fun earliestDepartureTime(zone: TimeZone?): Double = earliestDateTime(zone)

    override fun minimumTime(zone: TimeZone?): Double = earliestDateTime(zone)

    override fun minimumTimeFor(zone: TimeZone?): Double = earliestDateTime(zone)

    /** 10:07 gives 10:30, 10:00 gives 10:15. Singles and returns start from the same time. */
    override fun defaultOutboundDateTime(isReturn: Boolean, zone: TimeZone?): Double =
        TimeUtils.roundUpToQuarterHour(now(zone) + LEAD_MINUTES * TimeUtils.MILLIS_PER_MINUTE)

    override fun defaultOutboundTime(isReturn: Boolean, option: Any?): Double = defaultOutboundDateTime(isReturn, null)

    override fun defaultDateTime(isReturn: Boolean, zone: TimeZone?): Double = defaultOutboundDateTime(isReturn, zone)

    override fun defaultDateTime(): Double = defaultInboundDateTime()

    override fun defaultTime(isReturn: Boolean, zone: TimeZone?): Double = defaultOutboundDateTime(isReturn, zone)

    override fun defaultTime(): Double = defaultInboundDateTime()

    override fun defaultInboundDateTime(): Double = defaultReturnTime(defaultOutboundDateTime(true, null))

    override fun defaultInboundTime(outboundTime: Double?, option: Any?): Double =
        defaultReturnTime(outboundTime ?: defaultOutboundDateTime(true, null))

    override fun defaultReturnTime(outboundTime: Double): Double =
        TimeUtils.roundUpToQuarterHour(outboundTime + RETURN_GAP_HOURS * TimeUtils.MILLIS_PER_HOUR)

    /** The local time rounded up to the quarter hour, as a real moment. */
    override fun round(millis: Double): TimeUtils = TimeUtils(localTime.unproject(TimeUtils.roundUpToQuarterHour(millis)))

    /** The moment rounded up to the quarter hour, as a local time. */
    override fun roundUp(time: TimeUtils): Double = TimeUtils.roundUpToQuarterHour(localTime.project(time.value))

    /** The earliest time the picker offers: now for the outbound, [dateTime] for the return. */
    override fun resolve(dateTime: Double, isOutbound: Boolean): TimeUtils =
        TimeUtils(localTime.unproject(if (isOutbound) earliestDateTime(null) else dateTime))

    override fun format(time: TimeUtils): String = ukPickerFormat.format(time)

    override fun formatDateLabel(dateTime: Double, isOutbound: Boolean): String = localPickerFormat.format(dateTime)

    override fun formatForPicker(millis: Double): String = localPickerFormat.format(millis)

    /** The picker's date-time text, which it reads for its date, time and range. */
    override fun formatTime(time: TimeUtils): String = ukPickerFormat.format(time)

    override fun formatTime(millis: Double): String = localPickerFormat.format(millis)

    override fun formatDate(millis: Double): String = localDateFormat.format(millis)

    override fun formatDate(time: TimeUtils): String = ukDateFormat.format(time)

    override fun formatDateTime(millis: Double): String = localPickerFormat.format(millis)

    override fun formatDateTime(time: TimeUtils): String = ukPickerFormat.format(time)

    /** e.g. "Depart after 09:30, Mon 5 Feb" or "Arrive by 17:00, Mon 5 Feb". */
    override fun formatTimeLabel(millis: Double, departAfter: Boolean, isOutbound: Boolean): String =
        (if (departAfter) "Depart after " else "Arrive by ") + localTimeFormat.format(millis) + ", " +
            localLabelFormat.format(millis)

    /** Reads the picker's text, a UK time, as a real moment. */
    override fun parseTime(text: String): TimeUtils = ukPickerFormat.parse(text)

    override fun parseDateTime(text: String): TimeUtils = ukPickerFormat.parse(text)

    override fun parse(text: String): TimeUtils = ukPickerFormat.parse(text)

    companion object {
        const val LEAD_MINUTES = 15
        const val RETURN_GAP_HOURS = 2
    }
}
