/*
 * Serializable card details held as plain strings: expiry date, scheme code and truncated PAN,
 * none optional.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCardDetails(
    val cardExpiryDate: String,
    val cardSchemeCode: String,
    val truncatedPan: String
)
