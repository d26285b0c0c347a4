/*
 * Groups the strings for a loyalty sign-up screen into one serializable value, with even the
 * amounts held as text.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Since no field has a default, decoding fails unless the input supplies all thirteen fields.
 */
@Serializable
data class JoinLoyaltyScreen(
    val titleMessage: String,
    val subtitleMessage: String,
    val bodyIntroMessage: String,

    val joiningVoucherAmount: String,
    val joiningVoucherDescription: String,

    val creditAmount: String,
    val creditDescription: String,

    val perksDescription: String,

    val joinButtonMessage: String,
    val joinLaterMessage: String,

    val confirmationMessage: String,

    val backgroundImage: String
)
