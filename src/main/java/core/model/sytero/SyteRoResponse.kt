package core.model.sytero

import kotlinx.serialization.Serializable

/**
 * One page of fare-search results. The paging queries are query strings for the earlier and later
 * pages of each direction; null means there is no such page. inboundJourneys is null for a
 * single-journey search.
 */
@Serializable
data class SyteRoResponse(
    val outboundJourneys: List<JourneyFareResponse>,
    val inboundJourneys: List<JourneyFareResponse>? = null,
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val previousOutboundQuery: String? = null,
    val nextOutboundQuery: String? = null,
    val previousInboundQuery: String? = null,
    val nextInboundQuery: String? = null,
    val previousPageSearchDateTime: String? = null,
    val nextPageSearchDateTime: String? = null,
    val isSemiFlexibleRoute: Boolean = false,
    val bookingMessages: BookingMessagesResponse? = null
)
