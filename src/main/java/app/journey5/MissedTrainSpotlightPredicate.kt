package app.journey5

class MissedTrainSpotlightPredicate(val state: JourneyActionHandler) : (Number, Boolean) -> MissedTrainCardType? {

    // Shows the spotlight only while the elapsed hours lie strictly between the configured bounds.
    override fun invoke(hours: Number, canShow: Boolean): MissedTrainCardType? {
        // Converting to Double lets Int, Long or Float input compare against both bounds.
        val hoursSinceTrainArrivalTime = hours.toDouble()
        // Both bounds are read from the repository on every call, so changed limits take effect
        // without a new predicate.
        return if (hoursSinceTrainArrivalTime < state.journeyRepository.missedTrainSpotlightMaxHours() && hoursSinceTrainArrivalTime > state.journeyRepository.missedTrainSpotlightMinHours() && canShow) {
            MissedTrainCardType.MISSED_TRAIN_SPOTLIGHT
        } else {
            null
        }
    }
}
