/*
 * Fetches extended journey information for one direction and passes the result to onSuccess or
 * onFailure. The presenter's outboundSelected and inboundSelected flags mark which directions have
 * a fetch in progress. setLoading3 runs only when the first fetch starts, and hideLoading3 runs
 * only once both flags are false again, so overlapping outbound and inbound fetches share one
 * indicator.
 */
package app.valterix

import app.booking.ui.Result
import core.model.extendedTalteNex.ExtendedTalteNexRequest
import core.model.extendedTalteNex.ExtendedTalteNexResponse
import core.model.sytero.JourneyDirection

suspend inline fun extendedJourneyInfoCoroutine(
        journeyState: ValteRixPresenter,
        journeyDirection: JourneyDirection,
        extendedTalteNexRequest: ExtendedTalteNexRequest,
        crossinline onSuccess: (ExtendedTalteNexResponse) -> Unit,
        crossinline onFailure: (Result.Failure<ExtendedTalteNexResponse>) -> Unit
) {
    if (!journeyState.outboundSelected && !journeyState.inboundSelected) {
        journeyState.view.setLoading3(true)
    }

    when (journeyDirection) {
        JourneyDirection.OUTBOUND ->
            journeyState.outboundSelected = true
        JourneyDirection.INBOUND ->
            journeyState.inboundSelected = true
    }

    when (val result = journeyState.journeyRepository.fetchExtendedTalteNex(extendedTalteNexRequest)) {
        is Result.Success -> {
            onSuccess(result.data)
        }
        is Result.Failure -> {
            journeyState.logger.e("Failed to fetch extended journey information. ${result.exception}")
            onFailure(result)
        }
    }

    // The flag is cleared only after the callback returns, so the callback still sees its
    // direction as in progress.
    when (journeyDirection) {
        JourneyDirection.OUTBOUND ->
            journeyState.outboundSelected = false
        JourneyDirection.INBOUND ->
            journeyState.inboundSelected = false
    }
    if (!journeyState.outboundSelected && !journeyState.inboundSelected) {
        journeyState.view.hideLoading3()
    }
}
