/*
 * Builds the share link for the reviewed outbound journey from a configured base URL, adding from,
 * to and departure when present and, if asked, a seats parameter. Seats are gathered per leg, with
 * a null slot for each leg where isLner is false, so positions line up with the legs.
 */
package wellevio

import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import confirmation.EvleTraDetailsProviderImpl
import core.model.shared.Journey
import core.model.shared.Leg
import core.model.shared.ReservedSeat

class SeatGroupBuilder(
	private val source: ConfigManager,
	private val seatSource: FareSelectionState,
	private val legFormatter: EvleTraDetailsProviderImpl,
) {
	fun toSeatQueryString(list: ArrayList<List<ReservedSeat>?>): String? {
		if (list.all { reservedSeats -> reservedSeats == null || reservedSeats.isEmpty() }) return null
		// Legs are split by | and seats by a comma: seats A12 and A13, then a null leg, then B4
		// give "A12,A13||B4", where the null leg leaves an empty slot.
		return list.joinToString("|") { legSeats ->
			legSeats?.joinToString(",") { seat -> "${seat.coachId}${seat.seatNumber}" }.orEmpty()
		}
	}

	/**
	 * The web link that shows the booked outbound journey to others: its stations and departure,
	 * and with includeSeats the reserved seats of its operator's legs. Null without a reviewed
	 * journey.
	 */
	fun getShareJourneyUrl(includeSeats: Boolean): io.ktor.http.Url? {
		val journey = legFormatter.journeyReview?.journeyDetails?.outbound ?: return null
		return io.ktor.http.URLBuilder(source.resolveValue(app.config.ConfigKey.ShareJourneyBaseUrl)).apply {
			journey.origin.crs?.let { parameters.append("from", it) }
			journey.destination.crs?.let { parameters.append("to", it) }
			journey.departureDateTime?.let { parameters.append("departure", it) }
			if (includeSeats) {
				// No seats parameter is added if the journey has no legs, or if no seat remains
				// after seats with coachId "0" are dropped.
				reservedSeatsByLeg(journey)?.let { toSeatQueryString(withoutUnassignedSeats(it)) }?.let { parameters.append("seats", it) }
			}
		}.build()
	}

	companion object {

		fun withoutUnassignedSeats(list: List<List<ReservedSeat>?>) = list
			.mapTo(ArrayList<List<ReservedSeat>?>(list.size)) { reservedSeats ->
				reservedSeats?.filterTo(ArrayList()) { reservedSeat -> reservedSeat.coachId != "0" }
			}

		fun reservedSeatsByLeg(journey: Journey) = journey.journeyLegs?.let { legs -> legs.mapTo(ArrayList<List<ReservedSeat>?>(legs.size)) { leg -> leg.takeIf(Leg::isLner)?.reservedSeats } }

	}
}
