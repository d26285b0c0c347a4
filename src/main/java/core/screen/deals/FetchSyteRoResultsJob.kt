/*
 * Runs one fare search for a SyteRo request and routes the outcome through the choose-journey
 * presenter's state, result provider and view. The response is stored in syteRoResultsProvider
 * first, and the outbound and selected journeys are then read back from it. A success leads to one
 * of three outcomes: booking messages are shown, a reservation starts with the cheapest tickets,
 * or the journey is reported as not found. A failure re-enables submission and shows an alert
 * chosen by the failure reason. invoke is a suspend operator, so the caller must run it in a
 * coroutine.
 */
package core.screen.deals

import app.analytics2.AnalyticsEvent
import app.fare.search.SyteRoRequestParameters
import app.presenter.AlertAction
import app.network.NetworkRequestFailureReason
import app.booking.ui.Result

class FetchSyteRoResultsJob(
    private val presenter: ExploreDealsChooseJourneyPresenter,
    private val searchForm: SyteRoRequestParameters
) {
    suspend operator fun invoke() {
        val result = presenter.syteRoRepository.fetchFares(searchForm)

        when (result) {
            is Result.Success -> {
                val syteRoResponse = result.data
                presenter.reservationInProgress = false
                val resultProvider = presenter.syteRoResultsProvider
                resultProvider.setSyteRoResponse(syteRoResponse)
                // A non-null result holds messages the user must see. The reservation is not
                // attempted; the submit state is refreshed and the popup receives the messages
                // instead.
                val journeys = presenter.syteRoHelper.loadBookingMessages()
                if (journeys != null) {
                    presenter.updateSubmitState()
                    presenter.view.showPopupDialog(journeys)
                } else {
                    // getOutboundJourney supplies the outbound leg and getSelectedJourney is
                    // treated as the inbound leg; each ticket id is null when its journey is null.
                    val selectedJourney = resultProvider.getOutboundJourney()

                    val ticketId = selectedJourney?.let {
                        presenter.findCheapestTicketId(it)
                    }

                    val inboundJourney = resultProvider.getSelectedJourney()

                    val inboundTicketId = inboundJourney?.let {
                        presenter.findCheapestTicketId(it)
                    }

                    when {
                        else -> {
                            presenter.logger.info("Dealfinder Fare Response: ${selectedJourney?.id}")
                            presenter.logger.info("Dealfinder Ticket ID: $ticketId")
                            presenter.logger.info("Dealfinder Journeys: ${resultProvider.isDisrupted()}/${resultProvider.isReturnJourney()}/${resultProvider.isOutbound()}/${resultProvider.isPending()}")

                            // The reservation starts only when the outbound journey and its ticket
                            // exist and the provider reports a disrupted return journey that is
                            // either not outbound or pending. For example, disrupted=true,
                            // return=true, outbound=true and pending=false fails this test and
                            // falls to the not-found alert. A null inbound journey or ticket does
                            // not block it.
                            if (selectedJourney != null && ticketId != null &&
                                resultProvider.isDisrupted() &&
                                resultProvider.isReturnJourney() &&
                                (!resultProvider.isOutbound() || resultProvider.isPending())
                            ) {
                                // These are stored on the presenter before
                                // makeExploreDealsReservation runs; that call takes no arguments,
                                // so any journey data it uses has to come from presenter state
                                // like this.
                                presenter.outboundJourneyFareResponse = selectedJourney
                                presenter.outboundTicketId = ticketId
                                presenter.inboundJourneyFareResponse = inboundJourney
                                presenter.inboundTicketId = inboundTicketId
                                // The outbound ticket id becomes the provider's subtitle, and the
                                // inbound id, possibly null, becomes its status text.
                                resultProvider.setSubtitle(ticketId)
                                resultProvider.setStatusText(inboundTicketId)
                                presenter.makeExploreDealsReservation()
                            } else {
                                // Tracked as journey_not_found; the alert's OK button finishes the
                                // view through ViewDismissAction, leaving the screen.
                                presenter.analyticsProvider.trackEvent(
                                    event = AnalyticsEvent.ErrorShown,
                                    attributes = mapOf("error_type" to "journey_not_found")
                                )
                                val settingsStore = presenter.configManager
                                presenter.view.showAlertDialog(
                                    title = settingsStore.journeyNotFoundTitle(),
                                    message = settingsStore.journeyNotFoundMessage(),
                                    positive = AlertAction("OK", ViewDismissAction(presenter))
                                )
                            }
                        }
                    }
                }
            }

            is Result.Failure -> {
                // On failure the submit state is refreshed at once so the user can try again.
                presenter.reservationInProgress = false
                presenter.updateSubmitState()

                when (result.reason) {
                    // Offline failures offer a retry tagged fare_search that resubmits the whole
                    // form through SubmitFormFunction. Server errors show the service-unavailable
                    // message built from the error response, with no retry. Any other reason shows
                    // a generic error with the same resubmit action.
                    NetworkRequestFailureReason.DEVICE_OFFLINE ->
                        presenter.showRetryableOfflineAlert(
                            "fare_search",
                            SubmitFormFunction(presenter)
                        )

                    NetworkRequestFailureReason.SERVER_ERROR ->
                        presenter.showServiceUnavailableError(result.errorResponse)

                    else ->
                        presenter.showGenericError(SubmitFormFunction(presenter))
                }
            }
        }
    }
}
