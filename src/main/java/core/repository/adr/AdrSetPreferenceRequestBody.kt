/*
 * Request body carrying two boolean preference flags, serialized under their property names.
 */
package core.repository.adr

import kotlinx.serialization.Serializable

@Serializable
data class AdrSetPreferenceRequestBody(
    val adrOptOut: Boolean,
    val donateToCharity: Boolean,
)
