/*
 * Holds display-ready strings for one journey, which toDisplayModel maps onto the shared
 * JourneyDirection2 model.
 */
package explore.deals

import app.booking.TruncationUtils
import journey2.JourneyDirection2

data class ExploreDealsJourneyViewData(
    val originStationName: String,
    val destinationStationName: String,
    val formattedExploreDealsJourneyDateHolder: FormattedExploreDealsJourneyDateHolder,
    val durationAndChanges: String,
    val isLner: Boolean,
) {
    /**
     * Only the departure date is passed on, so the arrival date is dropped. The ticket description
     * and availability warning are always empty, and each station name gets its own truncation
     * flag from TruncationUtils.
     */
    fun toDisplayModel() = JourneyDirection2(
        date = formattedExploreDealsJourneyDateHolder.departureDate,
        ticketDescription = "",
        departureTime = formattedExploreDealsJourneyDateHolder.departureTime,
        arrivalTime = formattedExploreDealsJourneyDateHolder.arrivalTime,
        departureStation = originStationName,
        shouldTruncateDepartureStation = TruncationUtils.shouldTruncate(originStationName),
        arrivalStation = destinationStationName,
        shouldTruncateArrivalStation = TruncationUtils.shouldTruncate(destinationStationName),
        durationAndChanges = durationAndChanges,
        isLner = isLner,
        availabilityWarning = "",
    )
}
