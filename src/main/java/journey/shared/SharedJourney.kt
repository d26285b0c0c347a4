package journey.shared

import core.model.Seat
import core.model.Station
import app.time.TimeUtils as DateTimeIso

/**
 * Data class representing a journey, with its seats grouped by leg.
 */
data class SharedJourney(
    val originStation: Station,
    val destinationStation: Station,
    val departureDateTime: DateTimeIso,
    val arrivalDateTime: DateTimeIso,
    val durationAndChanges: String,
    val isLner: Boolean,
    val seatsByLeg: List<List<Seat>>?
)
