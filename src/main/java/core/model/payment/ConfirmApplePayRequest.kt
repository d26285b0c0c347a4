/*
 * Serializable Apple Pay confirmation request whose only content is a session token string.
 */
package core.model.payment

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmApplePayRequest(
    val sessionToken: String,
)
