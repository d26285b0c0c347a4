/*
 * Bundles five serializable text strings about joining loyalty and credit eligibility.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Every field is a required non-null string with no default, so decoding fails when any is absent.
 */
@Serializable
data class TicketLoyaltyCreditBand(
    val joinLoyaltyTitle: String,
    val joinLoyaltyMessage: String,
    val eligibleForCreditMessage: String,
    val ineligibleForCreditMessage: String,
    val creditTitle: String,
)
