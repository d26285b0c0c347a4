/*
 * Serializable pair of a restriction code and its matching page link string.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class JourneyTorneNo(
    val restrictionCode: String,
    val restrictionNREPageLink: String,
)
