/*
 * Loads loyalty perks offers, maps each one to its display class and shows them in the home perks
 * carousel. Each shown offer is tracked as a promotion view. A delivery interaction for the whole
 * batch is recorded in a separately launched coroutine. An empty list or a failure shows the empty
 * state and reports the same message by toast and by two log calls.
 */
package core.screen.home

import app.analytics2.AnalyticsEvent
import app.booking.ui.Result
import app.offers.InteractionType
import app.offers.OfferBase
import app.offers.OfferPlacement
import core.model.offers.SynorioOffersResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdateAndDisplayPerksContinuation(
    private val coroutineScope: CoroutineScope,
    private val presenter: HomePresenter,
    private val perksLimit: Int,
) {
    suspend fun run() {
        fun helper(result: Result<SynorioOffersResponse>) {
            if (result is Result.Success<*>) {
                // The check is against Success<*>, so the data is cast back to the response type.
                val data: SynorioOffersResponse = result.data as SynorioOffersResponse
                val offerList = data.offers
                val offersDisplayClasses = offerList.map { offer ->
                    offer.mapToOffersDisplayClass()
                }
                // An empty mapped list means no offers came back; in that case nothing is tracked
                // or recorded.
                if (offersDisplayClasses.isEmpty()) {
                    presenter.toastService.show("Obtained an empty list of perks offers from Synorio on Home screen.")
                    presenter.logger.log("Obtained an empty list of perks offers from Synorio on Home screen.")
                    presenter.logger.e("Obtained an empty list of perks offers from Synorio on Home screen.")
                    presenter.view.showEmptyState()
                    return
                }
                val actions = offersDisplayClasses
                actions.forEach {
                    presenter.analyticsHelper.trackOffer(
                        AnalyticsEvent.ViewPromotion,
                        it,
                        "home perks carousel",
                        emptyMap()
                    )
                }
                // Recording runs in its own coroutine on coroutineScope, so showActions below does
                // not wait for it.
                coroutineScope.launch {
                    SavePerksContinuation(
                        presenter, actions
                    ).run()
                }
                // The view takes an ArrayList, so the mapped list is copied into one.
                presenter.view.showActions(actions.toCollection(java.util.ArrayList()))
            } else {
                // Results other than Success or Failure change nothing.
                if (result is Result.Failure) {
                    presenter.toastService.show("Could not obtain perks offers from Synorio on Home screen.")
                    presenter.logger.log("Could not obtain perks offers from Synorio on Home screen.")
                    presenter.logger.e("Could not obtain perks offers from Synorio on Home screen.")
                    presenter.view.showEmptyState()
                }
            }
        }

        // Passes the LOYALTY placement and perksLimit to the repository; helper then handles the
        // returned Result.
        helper(
            presenter.offersRepository.fetchOffers(
                OfferPlacement.LOYALTY,
                perksLimit
            )
        )
    }

    /**
     * Records every given offer as a DELIVERY interaction for the LOYALTY placement.
     */
    private class SavePerksContinuation(
        private val presenter: HomePresenter,
        private val offers: List<OfferBase>,
    ) {
        suspend fun run() {
            presenter.userInteractionProvider.recordInteractions(
                offers,
                OfferPlacement.LOYALTY,
                InteractionType.DELIVERY
            )
        }
    }
}
