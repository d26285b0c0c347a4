package extensions

import explore.deals.ExploreDealsJourneyDetails

/**
 * The hours that have a deal on one leg: the outbound leg when [outbound] is true, else the
 * inbound one. No details, or no inbound leg, give an empty list.
 */
fun ExploreDealsJourneyDetails?.journeysFor(outbound: Boolean): List<Int> =
    if (outbound) this?.outboundExploreDealsAvailableHours.orEmpty() else this?.inboundExploreDealsAvailableHours.orEmpty()
