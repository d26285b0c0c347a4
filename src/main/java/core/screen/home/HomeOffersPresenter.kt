package core.screen.home

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.offers.DisplayOffer
import app.offers.InteractionType
import app.offers.OfferBase
import app.offers.OfferPlacement
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.OffersRepository
import repository.UserInteractionProvider

/**
 * The home screen's offer cards: the offers of the home placement, their deliveries and taps
 * reported back, and a tapped offer opened in the web view.
 */
class HomeOffersPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
    private val offersRepository: OffersRepository,
    private val userInteractionProvider: UserInteractionProvider,
) : BaseHomeOffersPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private var offersJob: Job? = null

    override fun onViewTaken() {
        super.onViewTaken()
        // One load at a time; a load under way is left to finish.
        if (offersJob?.isActive == true) return
        view.hideSpotlight()
        offersJob = launch {
            val response = offersRepository.fetchOffers(OfferPlacement.HOME_SCREEN, OFFER_CARDS)
            val offers = (response as? Result.Success)?.data?.offers.orEmpty()
                .map { it.mapToOffersDisplayClass() }
                .take(OFFER_CARDS)
            if (offers.isEmpty()) {
                view.showEmptyState()
            } else {
                offers.forEachIndexed { index, offer -> view.showSpotlightItem(offer, index) }
                userInteractionProvider.recordInteractions(offers, OfferPlacement.HOME_SCREEN, InteractionType.DELIVERY)
            }
        }
    }

    override fun onOfferClicked(currentOffer: DisplayOffer, offerCardIndex: Int) {
        analytics.trackEvent(AnalyticsEvent.SelectPromotion, mapOf("offer_title" to currentOffer.getTitle(), "offer_index" to offerCardIndex))
        if (currentOffer is OfferBase) {
            userInteractionProvider.onOfferClicked(currentOffer, OfferPlacement.HOME_SCREEN)
        }
        currentOffer.getActionUrl()?.takeIf { it.isNotEmpty() }?.let { url ->
            view.openUrl(url, WebViewParameters(currentOffer.getTitle()))
        }
    }

    override fun onOfferViewed(displayOffer: DisplayOffer, offerCardIndex: Int) {
        analytics.trackEvent(AnalyticsEvent.ViewPromotion, mapOf("offer_title" to displayOffer.getTitle(), "offer_index" to offerCardIndex))
    }

    /** The cards are left: a load under way is dropped, so the next visit loads afresh. */
    override fun onOffersRefreshed() {
        offersJob?.cancel()
        offersJob = null
    }

    companion object {
        /** The number of offer cards on the home screen. */
        const val OFFER_CARDS = 2
    }
}
