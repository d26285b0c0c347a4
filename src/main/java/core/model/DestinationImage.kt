/*
 * Serializable pair of required strings, nlc and url, so decoding fails when either key is absent.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class DestinationImage(
    val nlc: String,
    val url: String,
)
