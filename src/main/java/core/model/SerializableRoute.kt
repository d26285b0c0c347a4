/*
 * Serializable pair of origin and destination codes, kept as plain strings without checks.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SerializableRoute(
    val originCrs: String,
    val destinationCrs: String
)
