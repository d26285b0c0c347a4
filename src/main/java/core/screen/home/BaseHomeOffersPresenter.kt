/*
 * Abstract presenter for the home offers section that passes its five dependencies unchanged to
 * BasePresenter, which drives a HomeSpotlightView. It fixes the log tag to the screen name and
 * leaves the handling of offer clicks, offer views and offer refreshes to subclasses.
 */
package core.screen.home

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.offers.DisplayOffer
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base presenter for the offers section.
 * Handles [DisplayOffer] view/click events.
 */
abstract class BaseHomeOffersPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : BasePresenter<HomeSpotlightView>(
    dispatchers, configManager, sessionManager, analyticsProvider, traceRepository
) {
    val screenName = "HomeOffers"

    /**
     * The getter is final and reads screenName, so every subclass logs under the same tag,
     * "HomeOffers".
     */
    final override val logTag get() = screenName

    /**
     * Receives the offer together with its card index, so a subclass can tell identical offers
     * shown in different cards apart.
     */
    abstract fun onOfferClicked(currentOffer: DisplayOffer, offerCardIndex: Int)
    abstract fun onOfferViewed(displayOffer: DisplayOffer, offerCardIndex: Int)
    /**
     * Takes no arguments, so a subclass must get the current offers from its own state.
     */
    abstract fun onOffersRefreshed()
}
