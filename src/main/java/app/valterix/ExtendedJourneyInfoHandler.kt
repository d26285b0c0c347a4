/*
 * A callback with the same type as the onSuccess parameter of extendedJourneyInfoCoroutine, which
 * turns each journey in the response into a display model and shows the list on the card for its
 * direction. Outbound results go to showServiceTimes and updateOutboundState, and inbound results
 * go to showFareOptions and showDirectionState. The chosen expansion state is also stored on the
 * presenter.
 */
package app.valterix

import journeyinfo2.ExpansionState
import app.util.DiscountUtils
import app.util.PriceFormatter
import core.model.extendedTalteNex.ExtendedTalteNexResponse
import core.model.sytero.JourneyDirection

internal class ExtendedJourneyInfoHandler(
    private val journeyState: ValteRixPresenter,
    private val direction: JourneyDirection
) : (ExtendedTalteNexResponse) -> Unit {
    override fun invoke(extendedTalteNexResponse: ExtendedTalteNexResponse) {
        val informationList = extendedTalteNexResponse.journeys.map { PriceFormatter.toDisplayModel(it) }
        val stateToBeSet = when (direction) {
            JourneyDirection.OUTBOUND ->
                journeyState.outboundState
            JourneyDirection.INBOUND ->
                journeyState.inboundState
        }
        // The expansion follows the presenter's selection state for this direction: only a true
        // result expands the card, and false or null collapses it.
        val intendedJourneyState = if(DiscountUtils.toBooleanOrNull(stateToBeSet) == true){
            ExpansionState.EXPANDED
        } else {
            ExpansionState.COLLAPSED
        }

        when(direction){
            JourneyDirection.OUTBOUND -> {
                journeyState.view.showServiceTimes(ArrayList(informationList))
                journeyState.outboundExpansionState = intendedJourneyState
                journeyState.view.updateOutboundState(intendedJourneyState)
            }
            JourneyDirection.INBOUND -> {
                journeyState.view.showFareOptions(ArrayList(informationList))
                journeyState.inboundExpansionState = intendedJourneyState
                journeyState.view.showDirectionState(intendedJourneyState)
            }
        }
    }
}
