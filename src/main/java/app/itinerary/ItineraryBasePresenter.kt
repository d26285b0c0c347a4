/*
 * Shared base for itinerary presenters: it passes its five dependencies to BasePresenter, typed to
 * ItineraryView, and declares the screen actions each concrete itinerary presenter must supply.
 */
package app.itinerary

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base presenter for itinerary screens.
 */
abstract class ItineraryBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<ItineraryView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    val screenName: String = "Itinerary"

    /**
     * Final, so every subclass logs under screenName, which is fixed to Itinerary.
     */
    final override val logTag: String get() = screenName

    abstract fun refreshItinerary()

    abstract fun showTripSummary(journeyId: String)

    abstract fun hideTripSummary()

    /**
     * journeyDirection may be null when a segment is shown without a direction.
     */
    abstract fun showSegmentDetail(transactionNumber: String, journeyNumber: Int, journeyDirection: String?)

    abstract fun showDeepLink(url: String)

    abstract fun showMessage(itemId: String)

    abstract fun showError(legId: String)
}
