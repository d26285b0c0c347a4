/*
 * Serializable wrapper carrying a list of stations, encoded and decoded with
 * kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class StationsResponse(
    val stations: List<Station>
)
