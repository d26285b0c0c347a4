/*
 * Narrows each journey's tickets to those PriceFormatter.isEligibleTicket accepts, given the
 * pending-test-fare flag read once per call. Journeys that end up with no tickets are then
 * dropped.
 */
package renratro

import app.config.ConfigManager
import app.util.PriceFormatter
import core.model.sytero.JourneyFareResponse

class JourneyTicketFilter(
	val config: ConfigManager,
) {
	fun filterJourneyTickets(journeys: List<JourneyFareResponse>): List<JourneyFareResponse> {
		val hasPendingTestFare = config.hasPendingTestFare()
		val journeysWithFilteredTickets =
			journeys.map { journey ->
				val hasPendingTest =
					journey.tickets.any { ticket ->
						PriceFormatter.isEligibleTicket(ticket, hasPendingTestFare)
					}
				if (hasPendingTest) {
					journey.copy(
						tickets =
						journey.tickets.filter { ticket ->
							PriceFormatter.isEligibleTicket(ticket, hasPendingTestFare)
						},
					)
				} else {
					// With no eligible ticket the journey keeps all its tickets, so the final
					// filter removes only journeys whose ticket list was already empty.
					journey
				}
			}

		return journeysWithFilteredTickets.filter { journey ->
			journey.tickets.any()
		}
	}
}
