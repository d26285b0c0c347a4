package core.model.shared

import kotlinx.serialization.Serializable

/**
 * Amount is whole pennies; method detail fields default to null when absent from decoded input.
 */
@Serializable
data class PaymentDetails(
    val totalPaidInPennies: Int, // Total paid for the payment in pennies
    val authorisationDateTime: String, // Date / time the payment was authorised
    val paymentCardDetails: PaymentCardDetails? = null,
    val paypalDetails: PaypalDetails? = null,
    val electronicWalletDetails: ElectronicWalletDetails? = null,
)
