/*
 * Checks a journey date against a BookingHorizon. It returns the settings store's error message
 * for the journey direction, or null when the date can be booked.
 */
package app.booking.ui

import app.config.SettingsStore
import core.model.sytero.JourneyDirection
import dates.BookingDate

fun BookingHorizon.validateJourneyDateAndReturnErrorMessage(date: BookingDate, journeyDirection: JourneyDirection, configManager: SettingsStore) : String? {
    // The extended horizon applies only when the flag is exactly true; null is treated as false.
    val lastAllowedDate = if (isAllowedForExtendedHorizonDate == true) extendedBookingHorizon else horizonDate

    // Excluded dates are checked first, so they get the excluded message even when they fall
    // within the horizon.
    if (excludedDates.contains(date)) {
        return when (journeyDirection) {
            JourneyDirection.OUTBOUND -> configManager.outboundDateExcludedErrorMessage
            JourneyDirection.INBOUND -> configManager.inboundDateExcludedErrorMessage
        }
    }

    // Dates later than the last allowed date, or listed in restrictedDates, fall through to the
    // unavailable message.
    if (date <= lastAllowedDate && date !in restrictedDates) {
        return null
    }

    return when (journeyDirection) {
        JourneyDirection.OUTBOUND -> configManager.outboundDateUnavailableErrorMessage
        JourneyDirection.INBOUND -> configManager.inboundDateUnavailableErrorMessage
    }
}
