package app.booking3

import core.model.PaymentOptionsResponse
import core.model.PaymentServiceProvider
import core.model.shared.Leg

class JourneyOperators {
    companion object {
        fun hasLnerOperator(
                legs: List<Leg>
        ): Boolean {
            // A leg with a null trainOperator never counts.
            return legs.any { it.trainOperator?.isLner() == true }
        }

        /**
         * True when the provider shown is not Cybersource and holds no saved cards yet, so the
         * customer's Cybersource cards have not been moved to it.
         */
        fun anyUnmigratedTokens(paymentOptions: PaymentOptionsResponse, provider: PaymentServiceProvider): Boolean =
            provider != PaymentServiceProvider.CYBERSOURCE && paymentOptions.getPaymentCards(provider).isEmpty()
    }
}
