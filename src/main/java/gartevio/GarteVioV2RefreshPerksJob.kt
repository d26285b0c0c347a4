package gartevio

import kotlinx.coroutines.CoroutineScope

/**
 * One round of the perks refresh: reloads the purchase summary of the imported booking [ctr] and
 * shows the cashback it now carries.
 */
class GarteVioV2RefreshPerksJob(
    private val presenter: GarteVioV2Presenter,
    private val ctr: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val summary = presenter.purchaseSummaryRepository.fetchPurchaseSummary(ctr)
        summary.pricing.getTotalCashbackInPennies()?.let { presenter.view.showCashback(it) }
    }
}
