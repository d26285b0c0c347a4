/*
 * Stores the outbound and inbound journeys plus a shown flag, and answers its checks from them
 * together with any passed-in classes or review. A journey that is not set never satisfies a check
 * on its side.
 */
package confirmation

import core.model.sytero.TicketClass
import core.model.review.JourneyReview
import journey2.Journey2

class UpgradeStateImpl : UpgradeState {
    override var outboundJourney: Journey2? = null
        private set
    override var inboundJourney: Journey2? = null
        private set
    override var isUpgradeShown = false
        private set

    /**
     * Because && binds tighter than ||, either direction qualifies alone. A stored outbound
     * STANDARD with outbound FIRST requested gives true whatever the inbound side holds.
     */
    override fun isUpgradeAllowed(outbound: TicketClass, inbound: TicketClass) =
        outboundJourney?.ticketClass == TicketClass.STANDARD && outbound == TicketClass.FIRST ||
            inboundJourney?.ticketClass == TicketClass.STANDARD && inbound == TicketClass.FIRST

    override fun setOutboundJourney(review: Journey2?, shownAllowed: Boolean) {
        outboundJourney = review
        // Setting the outbound journey also overwrites the shown flag, and clearUpgradeShown is
        // the only other writer.
        isUpgradeShown = shownAllowed
    }

    /**
     * hasOutboundJourney() guards only the outbound clause, and the inbound clause after || is
     * evaluated on its own. A stored inbound FIRST reviewed as STANDARD therefore returns true
     * even with no outbound journey.
     */
    override fun isDowngradeEligible(journeyReview: JourneyReview): Boolean =
        hasOutboundJourney() && (
            outboundJourney?.ticketClass == TicketClass.FIRST &&
                journeyReview.journeyDetails?.ticketDetails?.outbound?.ticketClass == TicketClass.STANDARD
            ) ||
            inboundJourney?.ticketClass == TicketClass.FIRST &&
            journeyReview.journeyDetails?.ticketDetails?.inbound?.ticketClass == TicketClass.STANDARD

    override fun clearUpgradeShown() {
        isUpgradeShown = false
    }

    override fun setInboundJourney(review: Journey2?) {
        inboundJourney = review
    }

    override val isUpgradeAvailable
        get() =
            outboundJourney?.horizonDisplayNotification?.isEligibleForCoj == true ||
                inboundJourney?.horizonDisplayNotification?.isEligibleForCoj == true

    /**
     * Scans the legs of both stored journeys, and null seat lists or null wheelchair flags count
     * as no wheelchair space.
     */
    override fun hasWheelchairSeat() = ((outboundJourney?.legs ?: emptyList()) + (inboundJourney?.legs ?: emptyList())).any {
        it.leg.reservedSeats?.any { seat -> seat.isWheelchairSpace == true } == true
    }

    override fun hasOutboundJourney() = outboundJourney != null

    /** The review asks about passenger assistance again when the journey being changed had a wheelchair space. */
    fun isEligibleForDorraDex() = hasWheelchairSeat()
}
