package app.date

import enums.EnumIds
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Factory functions for creating [GmtDate] instances.
 */
object GmtDates {

    /** GMT time zone used for all calendar calculations. */
    private val GMT_ZONE: TimeZone = TimeZone.getTimeZone("GMT")

    /**
     * Creates a [GmtDate] from milliseconds since epoch, read in GMT.
     *
     * @param millis Milliseconds since epoch, or null for the current time
     * @return GMTDate instance with GMT timezone
     */
    fun fromMillis(millis: Long?): GmtDate {
        // Locale.ROOT keeps calendar rules independent of the device locale. When millis is null,
        // the calendar keeps its creation time.
        val calendar = Calendar.getInstance(GMT_ZONE, Locale.ROOT).apply {
            if (millis != null) {
                timeInMillis = millis
            }
        }
        // Worked examples for dayOfWeek: Monday (2) gives (2+7-2)%7 = 0 and Sunday (1) gives 6.
        // Calendar.MONTH is zero-based, with January as 0, so it is used directly as the index.
        return GmtDate(
            seconds = calendar.get(Calendar.SECOND),
            minutes = calendar.get(Calendar.MINUTE),
            hours = calendar.get(Calendar.HOUR_OF_DAY),
            // Calendar counts weekdays from Sunday; shift so that Monday comes first
            dayOfWeek = EnumIds.valuesOf(7)[(calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7],
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH),
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR),
            month = com.google.android.gms.internal.mlkit_common.a_2._values()[calendar.get(Calendar.MONTH)],
            year = calendar.get(Calendar.YEAR),
            timestamp = calendar.timeInMillis,
        )
    }
}
