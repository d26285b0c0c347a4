/*
 * Lists the supported payment methods, serialized through PaymentTypeSerializer.
 */
package core.model

import kotlinx.serialization.Serializable

import app.booking.ui.PaymentTypeSerializer

@Serializable(with = PaymentTypeSerializer::class)
enum class PaymentType {
    CARD,
    PAYPAL,
    GOOGLEPAY,
    APPLEPAY
}
