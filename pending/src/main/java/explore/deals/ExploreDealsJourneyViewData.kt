package explore.deals

import app.booking.shouldTruncate
import journey2.JourneyDirection2

data class ExploreDealsJourneyViewData(
    val originStationName: String,
    val destinationStationName: String,
    val formattedExploreDealsJourneyDateHolder: FormattedExploreDealsJourneyDateHolder,
    val durationAndChanges: String,
    val isLner: Boolean,
) {
    /**
     * Subheading and extraText are always blank here, and duration and changes go in note.
     * Truncation flags come from the station names.
     */
    fun toDisplayModel() = JourneyDirection2(
        mainDate = formattedExploreDealsJourneyDateHolder.departureDate,
        subheading = "",
        from = formattedExploreDealsJourneyDateHolder.departureTime,
        to = formattedExploreDealsJourneyDateHolder.arrivalTime,
        originStation = originStationName,
        originTruncated = originStationName.shouldTruncate(),
        destinationStation = destinationStationName,
        destinationTruncated = destinationStationName.shouldTruncate(),
        note = durationAndChanges,
        isLner = isLner,
        extraText = "",
    )
}
