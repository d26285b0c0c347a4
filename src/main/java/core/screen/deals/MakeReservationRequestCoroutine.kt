/*
 * Runs the reservation step by reading the chosen fares from the presenter and passing them to its
 * FlexingFareValidator.
 */
package core.screen.deals

import app.booking.FlexingFareValidator
import core.model.sytero.JourneyFareResponse

/**
 * Body of the coroutine that [ExploreDealsChooseJourneyPresenter] launches to request a
 * reservation for the selected outbound and (optional) inbound fares.
 */
internal class MakeReservationRequestCoroutine(
    private val presenter: ExploreDealsChooseJourneyPresenter,
) {
    suspend operator fun invoke() {
        // These values are read when invoke runs, not at construction, so the selection current at
        // launch is the one used.
        val reservationHelper: FlexingFareValidator = presenter.reservationHelper
        val outboundTicketId: String = presenter.outboundTicketId
        val outboundJourneyFareResponse: JourneyFareResponse = presenter.outboundJourneyFareResponse
        val inboundTicketId: String? = presenter.inboundTicketId
        val inboundJourneyFareResponse: JourneyFareResponse? = presenter.inboundJourneyFareResponse
        // The inbound id and fare are nullable and passed through as given; the last two arguments
        // are fixed at null and false.
        reservationHelper.fetchFlexingFare(
            presenter,
            outboundTicketId,
            outboundJourneyFareResponse,
            inboundTicketId,
            inboundJourneyFareResponse,
            null,
            false,
        )
    }
}
