package androidx.appcompat.widget

import app.booking.DateTimeUtils
import app.sytero.synorio.JourneyLeg
import app.sytero.synorio.SynorioJourneyTorneNo
import core.model.review.JourneyReview
import core.model.shared.Journey
import core.model.shared.JourneyType
import core.model.shared.TicketDetail
import core.model.sytero.TicketClass
import timeformat.TimeFormat

/**
 * What the basket events (cart_update, purchase_item) say about a reviewed journey: its route,
 * passengers, departures and one [JourneyLeg] per direction.
 */
class n_2(private val review: JourneyReview, private val torneNo: SynorioJourneyTorneNo?) {
    private val details = review.journeyDetails

    /** The route, e.g. "London Kings Cross - Edinburgh". */
    fun i(): String = "${details.outbound.origin.displayName} - ${details.outbound.destination.displayName}"

    fun n(): Int = details.passengers.numberOfAdults

    fun o(): Int = details.passengers.numberOfChildren

    /** Outbound departure date-time as the review gives it. */
    fun p(): String? = details.outbound.departureDateTime

    /** Return departure date-time, or null for a single journey. */
    fun q(): String? = details.inbound?.departureDateTime

    /** One direction of the basket; the price is the basket's whole price to pay. */
    fun k(journey: Journey, ticket: TicketDetail?, routeRestriction: String?, inbound: Boolean): JourneyLeg {
        val adults = n()
        val children = o()
        return JourneyLeg(
            inbound = inbound,
            origin = journey.origin.displayName,
            destination = journey.destination.displayName,
            startLatitude = review.pricing.totalToPayInPoundsForAnalytics,
            endLatitude = millis(journey.departureDateTime),
            endLongitude = millis(journey.arrivalDateTime),
            adults = adults,
            children = children,
            ticketClass = ticket?.ticketClass ?: TicketClass.STANDARD,
            fareCode = ticket?.ftot.orEmpty(),
            ticketId = ticket?.name.orEmpty(),
            returnTrip = details.journeyType != null && details.journeyType != JourneyType.SINGLE,
            passengers = adults + children,
            reserved = journey.journeyLegs?.any { !it.reservedSeats.isNullOrEmpty() } == true,
            note = routeRestriction,
        )
    }

    private fun millis(dateTime: String?): Double =
        dateTime?.let { DateTimeUtils.parseTimeInstant(TimeFormat.ISO_FORMAT, it).toEpochMillis() } ?: 0.0
}
