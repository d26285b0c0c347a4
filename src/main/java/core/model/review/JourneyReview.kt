/*
 * Serializable review of a journey, grouping its details, payment options, fulfilment, pricing,
 * and a reservation token with an expiry kept as plain text.
 */
package core.model.review

import core.model.PaymentOptionsResponse
import core.model.shared.Fulfilment
import core.model.shared.JourneyDetail
import core.model.shared.Pricing
import kotlinx.serialization.Serializable

/**
 * Because isDigitalFlexing has a default of false, input that omits it still decodes.
 */
@Serializable
data class JourneyReview(
    val journeyDetails: JourneyDetail,
    val paymentOptions: PaymentOptionsResponse,
    val fulfilment: Fulfilment,
    val pricing: Pricing,
    val reservationToken: String,
    val expiry: String,
    val isDigitalFlexing: Boolean = false
)
