package core.model.shared

import kotlinx.serialization.Serializable

/**
 * A pricing summary holds the fulfilment, the selected journeys, the optional payment details,
 * the pricing and the ADR details.
 */
@Serializable
data class PricingSummary(
    val fulfilment: Fulfilment,
    val journeyDetails: List<JourneyDetail>,
    val paymentDetails: List<PaymentDetails>?,
    val pricing: Pricing,
    val adrDetails: AdrDetail
)
