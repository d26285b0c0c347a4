/*
 * Holds one direction's display values: station names, date holder, duration-and-changes text,
 * isLner and optional per-leg seats.
 */
package journey.shared

import core.model.Seat

data class SharedJourneyViewData(
    val originStationName: String,
    val destinationStationName: String,
    val formattedSharedJourneyDateHolder: FormattedSharedJourneyDateHolder,
    val durationAndChanges: String,
    val isLner: Boolean,
    val seatsByLeg: List<List<Seat>>?,
)
