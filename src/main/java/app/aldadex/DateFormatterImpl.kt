/*
 * Implements DateFormatter with the system clock, the injected UTC date provider and pattern
 * formatters from DateFormats. The string methods parse their input with one ISO pattern into
 * epoch values and then reuse formatRelativeDate and formatTime. Both formatRelativeDate and
 * formatDateForOffset take the current moment from PriceFormatter.currentTimeIn(zone.now(),
 * clock).
 */
package app.aldadex

import time.UtcDateProvider
import time.UtcDateProviderImpl
import app.time.Clock
import datetime.DateFormats
import app.time.Locales
import time.TimeConstants.ThresholdValues
import app.time.TimeUtils
import app.util.PriceFormatter
import app.util.formatWith
import app.util.parseWith

class DateFormatterImpl(
  clock: UtcDateProviderImpl
) : DateFormatter {
  private val zone: Clock = Clock.System
  private val clock: UtcDateProvider = clock
  /**
   * Expects a date, a literal T, a time with milliseconds and a zone offset. Both string-taking
   * methods depend on this shape.
   */
  private val isoFormatter: app.time.DateFormatter =
    DateFormats.create("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
  override fun formatRelativeDate(d: Double): String {
    val now = PriceFormatter.currentTimeIn(zone.now(), clock).epochMillis
    // Compares calendar days rather than instants, so any time on the current day gives "Today".
    // Other days use a UK-locale weekday, day and month pattern.
    if (TimeUtils.dayOf(d) == TimeUtils.dayOf(now)) {
      return "Today"
    }
    return formatWith(d, DateFormats.create("EE dd MMM").format(Locales.UK))
  }

  override fun formatRelativeDateTime(dateTimeString: String): String =
    formatRelativeDate(parseWith(isoFormatter, dateTimeString).epochMillis)

  override fun formatTimeFromString(dateTimeString: String): String =
    formatTime(
      parseWith(
        dateFormatter = isoFormatter,
        isoDateTime = dateTimeString
      ).epochMillis
    )

  override fun formatTime(d: Double): String =
    formatWith(
      date = d,
      dateFormatter = DateFormats.create("HH:mm")
    )

  override fun formatDateForOffset(i: Int): String {
    val currentNow = PriceFormatter.currentTimeIn(zone.now(), clock)
    val currentNowEpoch = currentNow.epochMillis
    val plusOffsetDateTime = TimeUtils.plusOffset(
      currentNowEpoch,
      ThresholdValues.offsetMillis(offset = i)
    )
    return formatWith(
      date = plusOffsetDateTime,
      dateFormatter = DateFormats.create("dd/MM/yy").format(Locales.UK)
    )
  }
}
