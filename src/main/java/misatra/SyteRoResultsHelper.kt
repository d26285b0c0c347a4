package misatra

import app.booking.isDisplayable
import app.config.AppConfig
import core.model.sytero.JourneyFareResponse

/** Prepares fare-search journeys for the train list. */
class SyteRoResultsHelper(val configManager: AppConfig) {

    /** The journeys with only the tickets that may be shown. */
    fun removeHiddenTickets(journeys: List<JourneyFareResponse>): List<JourneyFareResponse> {
        val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
        return journeys.map { journey ->
            journey.copy(tickets = journey.tickets.filter { it.isDisplayable(showIncludedInOriginalTicketPrices) })
        }
    }
}
