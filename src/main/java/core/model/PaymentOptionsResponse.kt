/*
 * Holds a customer's saved cards, billing addresses and remembered payment choices, and answers
 * provider-specific questions about them. For card and PayPal choices, CYBERSOURCE reads the
 * default fields while GLOBALPAY reads the last-used fields. Each when over the provider is
 * exhaustive, so a new provider value must be handled in every branch.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class PaymentOptionsResponse(
    val paymentCards: List<PaymentCard>,
    val billingAddresses: List<Address>,
    val defaultCardId: Int? = null,
    val defaultPaymentMethod: PaymentType? = null,
    val lastCardId: Int? = null,
    val lastPaymentMethod: PaymentType? = null
) {

    /**
     * Checks run in the order card, PayPal, Google Pay, Apple Pay, and the wallet checks read
     * lastPaymentMethod for both providers. For example, CYBERSOURCE with defaultPaymentMethod
     * null and lastPaymentMethod GOOGLEPAY yields GOOGLEPAY.
     */
    fun getDefaultPaymentMethod(psp: PaymentServiceProvider) = when {
        isDefaultPaymentMethodCard(psp) -> PaymentType.CARD
        isDefaultPaymentMethodPaypal(psp) -> PaymentType.PAYPAL
        isDefaultPaymentMethodGooglePay() -> PaymentType.GOOGLEPAY
        isDefaultPaymentMethodApplePay() -> PaymentType.APPLEPAY
        else -> null
    }

    fun getPaymentCards(psp: PaymentServiceProvider) = when (psp) {
        PaymentServiceProvider.GLOBALPAY -> paymentCards.filter { it.isGlobalPayCard }
        PaymentServiceProvider.CYBERSOURCE -> paymentCards.filter { it.isCybersourceCard }
    }

    private fun isDefaultPaymentMethodPaypal(psp: PaymentServiceProvider) = when (psp) {
        PaymentServiceProvider.CYBERSOURCE -> defaultPaymentMethod == PaymentType.PAYPAL
        PaymentServiceProvider.GLOBALPAY -> lastPaymentMethod == PaymentType.PAYPAL
    }

    private fun isDefaultPaymentMethodApplePay() = lastPaymentMethod == PaymentType.APPLEPAY

    private fun isDefaultPaymentMethodGooglePay() = lastPaymentMethod == PaymentType.GOOGLEPAY

    private fun isDefaultPaymentMethodCard(psp: PaymentServiceProvider) = when (psp) {
        PaymentServiceProvider.CYBERSOURCE -> defaultPaymentMethod == PaymentType.CARD
        PaymentServiceProvider.GLOBALPAY -> lastPaymentMethod == PaymentType.CARD
    }


    /**
     * Returns null when no card of that provider carries the chosen id.
     */
    fun getDefaultPaymentCard(psp: PaymentServiceProvider): PaymentCard? = when (psp) {
        PaymentServiceProvider.CYBERSOURCE -> paymentCards.find { it.isCybersourceCard && it.cardId == defaultCardId }
        PaymentServiceProvider.GLOBALPAY -> paymentCards.find { it.isGlobalPayCard && it.cardId == lastCardId }
    }


}
