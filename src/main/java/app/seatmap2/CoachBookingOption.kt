package app.seatmap2

import core.model.CoachIcon

/**
 * A coach of the train as the home screen coach list shows it; shouldDisableOption marks the coach
 * the booked seats are in.
 */
data class CoachBookingOption(
    val coachId: String,
    val facilityIcons: List<CoachIcon>,
    val shouldDisableOption: Boolean,
)
