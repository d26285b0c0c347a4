/*
 * Identifies the payment provider, serialized through PaymentServiceProviderSerializer.
 */
package core.model

import kotlinx.serialization.Serializable

import app.booking.ui.PaymentServiceProviderSerializer

@Serializable(with = PaymentServiceProviderSerializer::class)
enum class PaymentServiceProvider {
    CYBERSOURCE,
    GLOBALPAY
}
