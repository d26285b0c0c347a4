/*
 * Carries the PayPal transaction ID for PaymentDetails, serializable with kotlinx.serialization.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class PaypalDetails(
    val transactionId: String, // PayPal transaction ID
)
