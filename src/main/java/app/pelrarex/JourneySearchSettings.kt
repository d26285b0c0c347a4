/*
 * Declares the state a journey search needs, namely a departure mode and a search time. It also
 * turns a ticket and direction into request parameters; in the implementation, the stored time is
 * used when no departureTime is passed.
 */
package app.pelrarex

import core.repository.pelraRexJourneySearch.PelraRexJourneySearchRequestParameters
import app.time.TimeUtils

interface JourneySearchSettings {
	fun setDepartureMode(departureMode: JourneyTimeMode)
	fun getDepartureMode(): JourneyTimeMode
	fun buildSearchParameters(
		ticketResponseAndDirection: TicketResponseAndDirection,
		departureTime: TimeUtils?
	): PelraRexJourneySearchRequestParameters
	fun setTime(utcEpochDepartureTimeToSearch: Double)
	fun getTime(): Double
}
