/*
 * Runs one fetch through the presenter's journey repository and writes the outcome back through
 * the presenter's replace or mark-unavailable calls.
 */
package unnamed

import app.booking.ui.Result
import app.util.PriceFormatter
import core.model.extendedTalteNex.ExtendedTalteNexRequest
import journeyinfo2.ExpansionState
import ticket.selection.PresenterTicketOption
import ticket.selection.TicketTypeSelectionPresenter

// Loads the extended journey information for one service and updates its ticket option.
class ExtendedJourneyInfoCoroutine(
    val presenter: TicketTypeSelectionPresenter,
    val request: ExtendedTalteNexRequest,
    val serviceId: String
) {

    /**
     * Only Success and Failure are handled; any other Result type leaves the ticket options
     * untouched.
     */
    suspend fun run() {
        val result = presenter.journeyRepository.fetchExtendedTalteNex(request)
        if (result is Result.Success) {
            var option: PresenterTicketOption? = null
            val data = result.data
            val journeyInfoDTO = data.journeys
            // Each returned journey is converted with PriceFormatter before being attached to the
            // option.
            val transformedJourneyInfo = ArrayList(journeyInfoDTO.map { PriceFormatter.toFlexiService(it) })
            // The first option whose outbound id matches serviceId is updated.
            val replacement = presenter.currentTicketOptions.firstOrNull { it.ticketOption.outboundId == serviceId }
            option = if (replacement != null) {
                val newTicketOption = replacement.ticketOption.let { ticketOption ->
                    val currentFlexiAdvanceInfo = ticketOption.flexiAdvanceInfo
                    // If the option has no flexi advance info, the copy is skipped and null is
                    // passed on. When it is present, the new services replace the old ones and the
                    // state is set to EXPANDED.
                    val newFlexiAdvanceInfo = currentFlexiAdvanceInfo?.copy(flexiAvailableServices = transformedJourneyInfo, availableServicesState = ExpansionState.EXPANDED)
                    ticketOption.withFlexiAdvanceInfo(newFlexiAdvanceInfo)
                }
                replacement.withTicketOption(newTicketOption)
            } else null
            // When no option matches serviceId, null is passed as the replacement.
            presenter.replaceTicketOption(serviceId, option)
        }  else if (result is Result.Failure) {
            presenter.logger.e("Failed to fetch extended journey information. ${result.reason}")
            val current = presenter.currentTicketOptions.firstOrNull {
                it.ticketOption.outboundId == serviceId
            }
            // On failure, current may be null when no option matches serviceId.
            presenter.markTicketUnavailable(serviceId, current)
        }

    }
}
