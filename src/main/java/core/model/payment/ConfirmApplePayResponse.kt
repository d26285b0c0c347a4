/*
 * Serializable Apple Pay confirmation response whose only content is a poll token string.
 */
package core.model.payment

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmApplePayResponse(
    val pollToken: String,
)
