/*
 * Bundles what a PelraRex review shows: ticket name, summary, optional cashback-ineligibility
 * reason, outbound and optional inbound direction.
 */
package journey2

import core.model.pelraRex.NotEligibleForCashbackReason

data class PelraRexReviewJourneyDetails(
    val ticketName: String,
    val summary: JourneySummary,
    val notEligibleForCashbackReason: NotEligibleForCashbackReason?,
    val outbound: PelraRexReviewJourneyDirection,
    val inbound: PelraRexReviewJourneyDirection?
)
