/*
 * Serializable search parameters: fare signature and departure time are required, and a missing
 * includeSpecialMenus decodes as true.
 */
package core.repository.pelraRexJourneySearch

import kotlinx.serialization.Serializable

@Serializable
data class PelraRexJourneySearchRequestParameters(
    val fareSignature: String,
    val departureSearchTime: String,
    val includeSpecialMenus: Boolean = true,
)
