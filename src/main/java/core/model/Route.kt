/*
 * Serializable pair of origin and destination stations, giving one route and its direction.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class Route(
    val origin: Station,
    val destination: Station
)
