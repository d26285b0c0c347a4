/*
 * Serializable name plus an optional description that defaults to null when omitted.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class EvreFenOptionDetails(
    val name: String,
    val description: String? = null
)
