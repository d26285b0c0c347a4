/*
 * Holds the date limits and blocked dates that journey-date validation checks against.
 */
package app.booking.ui

import dates.BookingDate

data class BookingHorizon(
    val horizonDate: BookingDate,
    val extendedBookingHorizon: BookingDate,
    val isAllowedForExtendedHorizonDate: Boolean?,
    val excludedDates: List<BookingDate>,
    val restrictedDates: List<BookingDate>)
