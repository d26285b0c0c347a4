/*
 * Serializable holder for one status string, which decoding requires because it has no default.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TraceResponse(
    val status: String
)
