/*
 * Callback that shows the validity end date and ticket quantity for open-return journeys, and the
 * ticket receipt for every other journey type.
 */
package confirmation

import app.booking3.JourneyFormatter
import app.util.format
import app.util.DiscountUtils
import app.booking.DateTimeUtils
import core.model.shared.Journey
import core.model.shared.JourneyDetail
import core.model.shared.JourneyType
import core.model.shared.TicketDetail
import datetime.DateFormats

@Suppress("MagicNumber")
internal class ValidityOrConfirmationLambda(
    private val journeyDetail: JourneyDetail,
    private val presenter: TicketConfirmationPresenter,
) : (Journey, TicketDetail) -> Unit {
    override fun invoke(journey: Journey, ticketDetails: TicketDetail) {
        val numberOfAttendees = journeyDetail.numberOfTickets
        // For an open return with no validity or no end date, nothing is shown at all.
        if (journeyDetail.journeyType == JourneyType.OPENRETURN) {
            journey.validity?.endDate?.let { validityEndDate ->
                val date = DateTimeUtils.parseHour(validityEndDate)
                // The parsed date is formatted with the pattern EE dd MMM, so a Friday on the 7th
                // of June gives text like Fri 07 Jun. That text is then passed through translate.
                val localized = presenter.configManager.translate(
                    date.format(DateFormats.formatter("EE dd MMM")),
                )
                presenter.view.showDateAndCount(
                    date = localized,
                    numberOfAttendees = JourneyFormatter.formatTicketQuantity(ticketDetails, numberOfAttendees),
                )
            }
        } else {
            presenter.view.showTicketReceipt(
                DiscountUtils.mapToJourneySummary(journey, ticketDetails, numberOfAttendees, ""),
            )
        }
    }
}
