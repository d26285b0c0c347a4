package app.aldadex

import core.repository.pelraRexConfirm.PelraRexUtnCtrResponse
import kotlinx.coroutines.delay

internal class ConfirmUtnCtrImportSuccessCoroutine(
    private val presenter: PelraRexReviewPresenter,
    private val response: PelraRexUtnCtrResponse,
    private val extraCashback: Int?
) {
    /**
     * Waits for the configured delay, loads the purchase summary of the confirmed import
     * and stores it with the total cashback before navigating to success.
     */
    suspend operator fun invoke() {
        // The purchase summary is fetched only after the configured delay has passed.
        delay(presenter.configManager.getPelraRexConfirmDelay())

        val pricingSummary = presenter.purchaseSummaryRepository.fetchPurchaseSummary(response.transactionNumber)
        presenter.pelraRexProvider.setCtr(response.transactionNumber)

        var totalConfirmedCashback = pricingSummary.pricing.getTotalCashbackInPennies()

        // Extra cashback is added only when positive, and a null base counts as zero (150 + 50 =
        // 200). With no extra cashback, a null total stays null.
        if (extraCashback != null && extraCashback > 0) {
            totalConfirmedCashback = (totalConfirmedCashback ?: 0) + extraCashback
        }

        // Receives the cashback total in pennies, which may be null.
        presenter.pelraRexProvider.setTicketCount(totalConfirmedCashback)

        presenter.pelraRexProvider.setPricingSummary(pricingSummary)

        with(presenter) { view.hideConfirmProgress() }

        presenter.journeyProvider.clearJourneys()

        // Navigate to success
        presenter.view.navigateToSuccess()
    }
}
