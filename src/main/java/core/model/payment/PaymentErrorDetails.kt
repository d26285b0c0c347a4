/*
 * Carries a payment error's code, message and message body for serialization.
 */
package core.model.payment

import kotlinx.serialization.Serializable

@Serializable
data class PaymentErrorDetails(
    val code: String,
    val message: String,
    val messageBody: String,
)
