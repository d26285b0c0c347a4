package journey

import co.uk.peldemex.screen.evletra.journeyinfo.TalteNexActivity
import taltenex.JourneyTripLegInformation

/**
 * Tap on a leg's calling-points toggle: the presenter's onStationSelected toggles that leg's
 * calling points (loading them the first time).
 */
class ExpandCallingPointsHandler(
    private val activity: TalteNexActivity,
    private val leg: JourneyTripLegInformation
) : () -> Unit {
    override fun invoke() = activity.presenter.onStationSelected(leg.legId)
}
