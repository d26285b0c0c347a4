/*
 * Holds one journey from a fare search, with resolved stations, parsed times and the chosen
 * ticket. toViewData turns it into display strings.
 */
package explore.deals

import app.util.formatWith
import app.booking.DateTimeUtils
import core.model.Station
import core.model.sytero.TicketResponse
import app.booking3.JourneyFormatter
import app.time.TimeUtils as DateTime

data class ExploreDealsJourney(
    val journeyId: String,
    val originStation: Station,
    val destinationStation: Station,
    val departureDateTime: DateTime,
    val arrivalDateTime: DateTime,
    val durationAndChanges: String,
    val isLner: Boolean,
    val availableHour: Int,
    val ticket: TicketResponse,
) {
    /**
     * Dates are formatted from the raw time value, while times are first rendered as an ISO string
     * and then reformatted. journeyId, availableHour and ticket are not carried into the view
     * data.
     */
    fun toViewData() = ExploreDealsJourneyViewData(
        originStationName = originStation.name,
        destinationStationName = destinationStation.name,
        formattedExploreDealsJourneyDateHolder = FormattedExploreDealsJourneyDateHolder(
            departureDate = JourneyFormatter.formatDate(departureDateTime.value),
            departureTime = JourneyFormatter.formatTimeString(departureDateTime.formatWith(DateTimeUtils.ISO_FORMAT)),
            arrivalDate = JourneyFormatter.formatDate(arrivalDateTime.value),
            arrivalTime = JourneyFormatter.formatTimeString(arrivalDateTime.formatWith(DateTimeUtils.ISO_FORMAT)),
        ),
        durationAndChanges = durationAndChanges,
        isLner = isLner,
    )
}
