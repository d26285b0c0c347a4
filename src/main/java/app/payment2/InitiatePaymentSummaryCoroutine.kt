package app.payment2

import app.booking.ui.Result
import app.network.safeNetworkCall as runWithContext
import app.collections.ListUtils
import core.model.review.JourneyReview
import core.model.shared.AdrDetail
import core.model.shared.PricingSummary

class InitiatePaymentSummaryCoroutine(
    private val review: JourneyReview,
    private val provider: PaymentMethodProviderImpl,
    private val onSuccess: (() -> Unit)?,
    private val orderId: String
) {
    /**
     * A summary is always stored and onSuccess always runs; a failed request is never propagated.
     */
    suspend operator fun invoke() {
        val result = runWithContext {
            provider.pricingProvider.fetchPurchaseSummary(orderId)
        }

        val summary = when (result) {
            is Result.Success -> {
                val data = result.data
                // Pricing and payment details come from the paid booking's summary: only it knows
                // the credit the payment applied (the review's pricing has none applied).
                PricingSummary(
                    journeyDetails = data.journeyDetails,
                    fulfilment = data.fulfilment,
                    pricing = data.pricing,
                    adrDetails = data.adrDetails,
                    paymentDetails = data.paymentDetails
                )
            }
            // Fall back to the review's own details when the summary request fails
            is Result.Failure -> PricingSummary(
                journeyDetails = ListUtils.mapJourneyDetails(review.journeyDetails),
                fulfilment = review.fulfilment,
                pricing = review.pricing,
                adrDetails = AdrDetail(false, false),
                paymentDetails = null
            )
        }

        // Stored before onSuccess runs, so the callback can read the new summary.
        provider.journeyReviewStore.setPricingSummary(summary)
        onSuccess?.invoke()
    }
}
