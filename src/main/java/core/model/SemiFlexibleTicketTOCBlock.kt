/*
 * Serializable wrapper that carries one ticket option description as a plain string.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SemiFlexibleTicketTOCBlock(
    val ticketOptionDescription: String
)
