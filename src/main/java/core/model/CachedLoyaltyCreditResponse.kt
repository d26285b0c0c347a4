/*
 * Serializable record pairing a loyalty credit response with the time it was fetched, stored as a
 * Double.
 */
package core.model

import core.model.loyalty.LoyaltyCreditResponse
import kotlinx.serialization.Serializable

@Serializable
data class CachedLoyaltyCreditResponse(val timeFetched: Double, val loyaltyCreditResponse: LoyaltyCreditResponse)
