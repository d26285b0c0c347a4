/*
 * Serializable holder of three SemiFlexibleTicketTOCBlock values, each stored under its own
 * property and encoded through kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SemiFlexibleTicket(
    val semiFlexibleTicketLNEROnly: SemiFlexibleTicketTOCBlock,
    val semiFlexibleTicketLNERAndOtherTOC: SemiFlexibleTicketTOCBlock,
    val semiFlexibleTicketOtherTOCOnly: SemiFlexibleTicketTOCBlock
)
