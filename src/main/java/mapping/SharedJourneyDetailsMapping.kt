package mapping

import journey.shared.FormattedSharedJourneyDateHolder
import journey.shared.SharedJourney
import journey.shared.SharedJourneyDetails
import journey.shared.SharedJourneyDetailsViewData
import journey.shared.SharedJourneyViewData

/**
 * The shared journey as the search form shows it: station names and formatted dates per leg.
 */
fun SharedJourneyDetails.toDetails(): SharedJourneyDetailsViewData =
    SharedJourneyDetailsViewData(header, outboundSharedJourney.toViewData(), inboundSharedJourney?.toViewData(), openReturn)

private fun SharedJourney.toViewData(): SharedJourneyViewData =
    SharedJourneyViewData(
        originStation.name,
        destinationStation.name,
        FormattedSharedJourneyDateHolder.fromSharedJourney(this)!!,
        durationAndChanges,
        isLner,
        seatsByLeg,
    )
