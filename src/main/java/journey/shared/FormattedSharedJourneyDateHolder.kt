package journey.shared

import app.booking.DateTimeUtils
import app.booking3.JourneyFormatter

/**
 * Data class holding the formatted departure and arrival dates and times of a journey.
 *
 * This class provides a method to map from a [SharedJourney].  The arrival and departure
 * date and time are formatted using [JourneyFormatter].
 */
data class FormattedSharedJourneyDateHolder(
    val departureDate: String,
    val departureTime: String,
    val arrivalDate: String,
    val arrivalTime: String,
) {
    companion object {
        /**
         * A null leg gives a null holder, so an absent journey can be passed straight through.
         */
        fun fromSharedJourney(sharedLeg: SharedJourney?): FormattedSharedJourneyDateHolder? {
            return sharedLeg?.let {
                val departureDateTimeIso = it.departureDateTime
                val departureDate = JourneyFormatter.formatDate(departureDateTimeIso.value)
                // Times are formatted from the ISO string form of the date-time. Dates are
                // formatted from the DateTimeIso value directly.
                val departureTime = JourneyFormatter.formatTimeString(departureDateTimeIso.formatWith(DateTimeUtils.ISO_FORMAT))

                val arrivalDateTimeIso = it.arrivalDateTime
                val arrivalDate = JourneyFormatter.formatDate(arrivalDateTimeIso.value)
                val arrivalTime = JourneyFormatter.formatTimeString(arrivalDateTimeIso.formatWith(DateTimeUtils.ISO_FORMAT))

                FormattedSharedJourneyDateHolder(
                    departureDate,
                    departureTime,
                    arrivalDate,
                    arrivalTime
                )
            }
        }
    }
}
