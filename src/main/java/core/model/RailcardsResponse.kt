/*
 * Decodes a JSON object whose railcards array holds Garvoria entries keyed by garvoriaCode.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class RailcardsResponse(val railcards: List<Garvoria>)
