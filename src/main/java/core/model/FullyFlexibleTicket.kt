/*
 * Serializable wrapper holding one required ticket option title string.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FullyFlexibleTicket(
    val ticketOptionTitle: String
)
