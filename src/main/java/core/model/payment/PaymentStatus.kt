package core.model.payment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The state of a payment as the payment-status endpoint reports it.
 */
@Serializable
enum class PaymentStatus {
    @SerialName("paid")
    Paid,

    @SerialName("unpaid")
    Unpaid,
}
