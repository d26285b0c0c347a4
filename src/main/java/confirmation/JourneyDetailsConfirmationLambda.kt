/*
 * Callback that shows the ticket receipt, built from the journey, its ticket details and the
 * journey detail's ticket count.
 */
package confirmation

import app.util.DiscountUtils
import core.model.shared.Journey
import core.model.shared.JourneyDetail
import core.model.shared.TicketDetail

internal class JourneyDetailsConfirmationLambda(
    private val journeyDetail: JourneyDetail,
    private val presenter: TicketConfirmationPresenter,
) : (Journey, TicketDetail) -> Unit {
    override fun invoke(journey: Journey, ticketDetails: TicketDetail) {
        val numberOfAttendees = journeyDetail.numberOfTickets
        presenter.view.showTicketReceipt(
            DiscountUtils.mapToJourneySummary(journey, ticketDetails, numberOfAttendees, ""),
        )
    }
}
