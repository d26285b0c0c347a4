/*
 * Serializable payment status reply; error details default to null when absent.
 */
package core.model.payment

import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatusResponse(
    val status: PaymentStatus,
    val errorDetails: PaymentErrorDetails? = null,
)
