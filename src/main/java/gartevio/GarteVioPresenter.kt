/*
 * Drives the imported-ticket confirmation screen from ticket state held in the shared
 * pelraRexProvider. When the view is attached, it shows journey legs from barcode tickets if there
 * are any, otherwise from CTR tickets, otherwise an alert, and then starts GarteVioFetchJob. Pay
 * maps the loyalty details into a journey and opens a search web page. Continue and cancel call
 * reset on the same provider that the other handlers read from.
 */
package gartevio

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.WebViewParameters
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import time.UtcDateProviderImpl
import app.presenter.AlertAction
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexState2
import app.aldadex.PelraRexJourneyMapperImpl
import app.zenlerel.PelraRexJourneyStations
import app.trace.NetworkTraceRepository
import app.util.SearchRequests
import kotlinx.coroutines.launch

class GarteVioPresenter(
    dispatchers: RunnerContextImpl,
    private val analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    val configManager: ConfigManager,
    val pelraRexProvider: PelraRexState2,
    val cmsStaticDataProvider: CmsStaticDataCache,
    private val utcDateProvider: UtcDateProviderImpl,
    private val searchFormWebUrlBuilder: SearchRequests,
    private val pelraRexReservationHelper: PelraRexJourneyMapperImpl,
    traceRepository: NetworkTraceRepository
) : GarteVioBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override fun onViewTaken() {
        super.onViewTaken()

        val bcs = pelraRexProvider.getBarcodeTickets()
        val ctrs = pelraRexProvider.getCtrTickets()

        // Barcode tickets take precedence: CTR tickets are only looked at when getBarcodeTickets()
        // returns null.
        if (bcs != null) {
            // Only an explicit false on isEligibleForCashback drops a ticket, so tickets where the
            // flag is true or null are both shown.
            val legs = bcs.filter { it.isEligibleForCashback != false }.map { PelraRexJourneyStations(it.originStation.displayName, it.destinationStation.displayName) }
            view.showJourneyLegs(ArrayList(legs))
        } else if (ctrs != null) {
            val legs = ctrs.map { PelraRexJourneyStations(it.originStation.displayName, it.destinationStation.displayName) }
            view.showJourneyLegs(ArrayList(legs))
        } else {
            // Tapping OK on this alert calls retryFetch on the view.
            view.showAlertDialog(configManager.d0().orEmpty(), configManager.p7(), AlertAction("OK") { view.retryFetch() })
        }

        // The fetch job is launched on every branch above, including the alert branch.
        launch { GarteVioFetchJob(this@GarteVioPresenter).run() }
    }

    /** The zone the departure check reads the current time in. */
    val timeZone get() = app.time.TimeUtils.UK_ZONE

    override fun onContinueClicked() {
        pelraRexProvider.reset()
        view.showLoading()
    }

    override fun onBackPressed() {
        view.retryFetch()
    }

    override fun onCancelClicked() {
        pelraRexProvider.reset()
        view.retryFetch()
    }

    override fun onPayClicked() {
        // journey is null at least when getLoyaltyDetails() returns null.
        val journey = pelraRexProvider.getLoyaltyDetails()?.let { trackTo ->
            val template = pelraRexReservationHelper.mapImportedTicket(trackTo)
            template
        }

        // Without a mapped journey, the page is configManager.E0() unchanged; with one, E0() is
        // passed to buildSearchUrl together with the journey.
        val url = if(journey != null) {
            searchFormWebUrlBuilder.buildSearchUrl(journey, configManager.E0())
        } else {
            configManager.E0()
        }

        view.showContent(url, WebViewParameters(configManager.C1()), false)
    }

    override fun onTcsTapped() {
        // The analytics event is tracked before the terms page is opened.
        analyticsProvider.track(AnalyticsEvent.TptConfirmationTcsTapped)
        view.showContent(configManager.F(), WebViewParameters(configManager.Z5()), false)
    }
}
