package core.screen.home

import core.model.JourneyTorneNo
import journey2.Journey2

/**
 * As a data class, equality compares every field. Only torneNo and
 * standaloneResButtonTitle may be null.
 */
data class UpcomingJourneyCardParams(
    val journey: Journey2,
    val isCheckedIn: Boolean,
    val shouldShowActionCards: Boolean,
    val shouldShowNonActionCardLiveInfo: Boolean,
    val mandatoryReservationMessage: String,
    val torneNo: JourneyTorneNo?,
    val shouldShowWelcomeToYourTrain: Boolean,
    val journeyCardDetails: JourneyCardDetails,
    val obviVioRefreshing: Boolean,
    val shouldShowJourneyLegActionCards: Boolean,
    val shouldShowMissedTrainActionCard: Boolean,
    val spotlightParams: SpotlightParams,
    val shouldShowStandaloneResEticketButton: Boolean,
    val standaloneResButtonTitle: String?,
    val shouldShowReservationOnlyHeader: Boolean,
)
