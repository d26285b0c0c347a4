/*
 * Describes the state kept about the outbound and inbound journeys during an upgrade offer: the
 * stored journeys, whether the upgrade was shown, and checks that compare stored ticket classes
 * with requested or reviewed ones.
 */
package confirmation

import core.model.sytero.TicketClass
import core.model.review.JourneyReview
import journey2.Journey2

interface UpgradeState {
    fun clearUpgradeShown()
    /** A null review clears the inbound journey. */
    fun setInboundJourney(review: Journey2?)
    fun setOutboundJourney(review: Journey2?, shownAllowed: Boolean)
    val inboundJourney: Journey2?
    val isUpgradeAvailable: Boolean
    fun hasWheelchairSeat(): Boolean
    val outboundJourney: Journey2?
    val isUpgradeShown: Boolean
    fun isUpgradeAllowed(outbound: TicketClass, inbound: TicketClass): Boolean
    fun isDowngradeEligible(journeyReview: JourneyReview): Boolean
    fun hasOutboundJourney(): Boolean
}
