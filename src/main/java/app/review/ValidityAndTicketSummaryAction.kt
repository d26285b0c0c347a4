/*
 * Shows a summary line that pairs the journey's validity end date with the ticket quantity. The
 * end date is parsed, turned into a BookingDate, formatted and then translated through
 * configManager. When there is no validity or no end date, the view is not updated.
 */
package app.review

import app.booking.DateTimeUtils
import app.booking3.JourneyFormatter
import app.util.DimensionUtils as DensityUtils
import dates.BookingDate
import datetime.DateFormats
import core.model.review.JourneyReview
import core.model.shared.Journey
import core.model.shared.TicketDetail

class ValidityAndTicketSummaryAction(
    private val presenter: TicketReviewPresenter,
    private val journeyReview: JourneyReview
) : (Journey, TicketDetail) -> Unit {
    override fun invoke(journey: Journey, ticketDetails: TicketDetail) {
        // Comes from the review given at construction, not from the journey passed per call.
        val numberOfTickets = journeyReview.journeyDetails.numberOfTickets
        val endDateStr = journey.validity?.endDate
        if (endDateStr != null) {
            val timestamp = DateTimeUtils.parseHour(endDateStr)
            val formatter = DateFormats.formatter("EE dd MMM")
            val formattedDate = DensityUtils.formatDate(BookingDate.fromIndex(timestamp), formatter)
            val validityText = presenter.configManager.translate(formattedDate)
            val ticketText = JourneyFormatter.formatTicketQuantity(ticketDetails, numberOfTickets)
            presenter.view.showPriceSummary(validityText, ticketText)
        }
    }
}
