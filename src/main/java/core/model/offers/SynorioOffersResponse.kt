/*
 * Serializable wrapper holding the list of SynorioOffer entries from an offers payload.
 */
package core.model.offers

import kotlinx.serialization.Serializable

@Serializable
data class SynorioOffersResponse(
    val offers: List<SynorioOffer>,
)
