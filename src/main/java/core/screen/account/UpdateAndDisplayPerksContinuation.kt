/*
 * Fetches one page of loyalty-placement offers for AccountPresenter and shows them as a perks
 * list. Each offer is mapped to display data. An empty list or a failed fetch writes a message to
 * both the crash logger and the plain logger and shows the empty promo state. A non-empty list
 * tracks a view-promotion event for each offer and records delivery interactions in a coroutine on
 * the caller's scope. It then hands the view a copy of the list with isRefresh.
 */
package core.screen.account

import app.analytics2.AnalyticsEvent
import app.booking.ui.Result
import app.offers.InteractionType
import app.offers.OfferPlacement
import core.model.offers.SynorioOffersResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UpdateAndDisplayPerksContinuation(
    @JvmField val presenter: AccountPresenter,
    @JvmField val page: Int,
    @JvmField val isRefresh: Boolean,
) {
    suspend fun run(scope: CoroutineScope) {
        // The page number goes straight to the repository; this class keeps no paging state.
        val response = presenter.offersRepository.fetchOffers(OfferPlacement.LOYALTY, page)
        if (response is Result.Success) {
            // The cast assumes the repository returns a SynorioOffersResponse for this
            // placement. Any other type throws ClassCastException.
            val offers = response.data.offers
            val offersDisplayData = offers.map { it.mapToOffersDisplayClass() }

            if (offersDisplayData.isEmpty()) {
                presenter.crashLogger.show("Obtained an empty list of perks offers from Synorio on Accounts screen.")
                presenter.logger.log("Obtained an empty list of perks offers from Synorio on Accounts screen.")
                presenter.view.showPromoEmpty()
            } else {
                // map is used only for its side effect: each offer tracks one ViewPromotion event
                // with the fixed carousel label and no extra parameters.
                offersDisplayData.map {
                    presenter.analyticsHelper.trackOffer(
                        AnalyticsEvent.ViewPromotion,
                        it,
                        "accounts perks carousel",
                        emptyMap()
                    )
                }
                // Launched on the supplied scope, so the list is shown without waiting for
                // interaction recording to finish.
                scope.launch {
                    presenter.userInteractionProvider.recordInteractions(
                        offersResponse = offersDisplayData,
                        placement = OfferPlacement.LOYALTY,
                        interactionType = InteractionType.DELIVERY
                    )
                }
                // Passes a new ArrayList copy of the display data, and isRefresh is forwarded
                // unchanged.
                presenter.view.showPromoList(ArrayList(offersDisplayData), isRefresh)
            }

        } else if (response is Result.Failure) {
            // A failed fetch ends the same way as an empty list, with only the logged message
            // differing.
            presenter.crashLogger.show("Could not obtain perks offers from Synorio on Accounts screen.")
            presenter.logger.log("Could not obtain perks offers from Synorio on Accounts screen.")
            presenter.view.showPromoEmpty()
        }
    }
}
