package horizonvalidation

import app.booking.ui.BookingHorizon
import app.booking.ui.validateJourneyDateAndReturnErrorMessage as validateAgainstHorizon
import app.config.SettingsStore
import app.time.TimeUtils
import com.soywiz.klock.Date
import core.model.sytero.JourneyDirection
import dates.BookingDate

/** The error message when the travel date of [dateTime] cannot be booked, or null when it can. */
fun validateJourneyDateAndReturnErrorMessage(
    horizon: BookingHorizon,
    dateTime: TimeUtils,
    journeyDirection: JourneyDirection,
    configManager: SettingsStore
): String? = validateJourneyDateAndReturnErrorMessage(horizon, dateTime.date, journeyDirection, configManager)

/** The error message when [date] cannot be booked, or null when it can. */
fun validateJourneyDateAndReturnErrorMessage(
    horizon: BookingHorizon,
    date: Date,
    journeyDirection: JourneyDirection,
    configManager: SettingsStore
): String? = horizon.validateAgainstHorizon(BookingDate(date), journeyDirection, configManager)
