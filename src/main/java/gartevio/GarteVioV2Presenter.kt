/*
 * Drives the V2 confirmation screen. When the view is attached, it turns the pricing summary into
 * GarteVioJourney items with per-leg seat text, shows cashback and loyalty status, tracks a screen
 * view, and starts a background loop that polls for perks. Journey selection maps the journey into
 * a search URL, and pay shows a loyalty banner built from cached CMS data. The remaining handlers
 * forward directly to view navigation calls.
 */
package gartevio

import app.analytics2.AnalyticsTracker
import app.booking.ui.WebViewParameters
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.purchase.NetworkPurchaseSummaryRepository
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexState2
import app.aldadex.PelraRexJourneyMapperImpl
import app.trace.NetworkTraceRepository
import app.util.SearchRequests
import core.model.shared.JourneyType
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GarteVioV2Presenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    private val configManager: ConfigManager,
    private val feedbackProvider: app.analytics.AnalyticsEvents,
    traceRepository: NetworkTraceRepository,
    private val pelraRexProvider: PelraRexState2,
    private val sessionProvider: app.synorio.SessionManagerImpl,
    private val cmsStaticDataProvider: CmsStaticDataCache,
    private val pelraRexReservationHelper: PelraRexJourneyMapperImpl,
    private val searchFormWebUrlBuilder: SearchRequests,
    val purchaseSummaryRepository: NetworkPurchaseSummaryRepository,
) : GarteVioBasePresenter2(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    /**
     * Runs at most three rounds. Each round returns early once view.perksEarned is non-null;
     * otherwise it launches GarteVioV2RefreshPerksJob if getCtr() returns tickets, and then waits
     * configManager.A1() milliseconds. For example, with A1() at 2000, polling ends after about 6
     * s unless perks arrive sooner.
     */
    private suspend fun backgroundRefreshForPerks() {
        repeat(3) {
            if (view.perksEarned != null) return
            val job = async {
                pelraRexProvider.getCtr()?.let { tickets ->
                    this@GarteVioV2Presenter.launch(block = GarteVioV2RefreshPerksJob(
                        presenter = this@GarteVioV2Presenter,
                        ctr = tickets
                    ))
                }
            }

            // await only waits for the async block, and launch returns as soon as the job is
            // started, so rounds are paced by the delay rather than by the refresh job finishing.
            job.await()
            delay(configManager.A1().toLong())
        }
    }

    override fun onViewTaken() {
        super.onViewTaken()
        // Nothing is shown here when there is no pricing summary.
        pelraRexProvider.getPricingSummary()?.let { summary ->
            val journeys = summary.journeyDetails.map { detail ->
                val legs = detail.outbound.journeyLegs?.map { leg ->
                    // One line per coach, e.g. "Coach A, Seat 12, 13"; counted places are left out
                    val seats = leg.reservedSeats?.let { reservedSeats ->
                        reservedSeats.filterNotNull()
                            .filter { it.isCountedPlace == false }
                            .groupBy { it.coachId }
                            .map { (coachId, coachSeats) ->
                                val coach = coachId?.let { "Coach $it, " } ?: ""
                                // Seats with a null coachId are grouped together and get no
                                // prefix, for example "Seat 12, 13". A null isCountedPlace is also
                                // dropped, since only an explicit false passes the filter.
                                coach + "Seat " + coachSeats.joinToString(", ", transform = SeatNumberMapper)
                            }
                            .takeIf { it.isNotEmpty() }
                    }
                    // seats is null when reservedSeats is null or when no seat survives the
                    // filter, so a leg never holds an empty list.
                    GarteVioJourneyLeg(leg.origin.displayName, leg.destination.displayName, seats)
                }
                // A null journeyType defaults to SINGLE. The final flag is true if any leg isLner,
                // and false when there are no legs.
                GarteVioJourney(
                    detail.outbound.origin,
                    detail.outbound.destination,
                    detail.outbound.departureDateTime,
                    detail.outbound.arrivalDateTime,
                    legs,
                    detail.journeyType ?: JourneyType.SINGLE,
                    detail.passengers.numberOfAdults,
                    detail.passengers.numberOfChildren,
                    detail.outbound.journeyLegs?.any { it.isLner } ?: false
                )
            }
            view.showJourneys(ArrayList(journeys))
            // Cashback is shown only when the total is non-null.
            summary.pricing.getTotalCashbackInPennies()?.let {
                view.showCashback(it)
            }
        }
        // Perks appear immediately only if user info and its loyalty status are both present; the
        // background loop below may fill them in later.
        sessionProvider.getUserInfo()?.loyaltyStatus?.let {
            view.showPerks(it)
        }
        feedbackProvider.trackScreenView("ticket_import_confirmation")
        // The perk polling starts after the initial view content has been set.
        launch { backgroundRefreshForPerks() }
    }

    override fun onJourneySelected(journey: GarteVioJourney) {
        // This local shadows the parameter. When mapping yields null, the URL falls back to
        // configManager.E0().
        val journey = pelraRexReservationHelper.mapJourney(journey)
        val url = if (journey != null) {
            searchFormWebUrlBuilder.buildSearchUrl(journey, configManager.E0())
        } else {
            configManager.E0()
        }

        view.showContent(url, WebViewParameters(configManager.C1()), false)
    }

    override fun onBackPressed() {
        view.navigateBack()
    }

    override fun onCancelClicked() {
        view.closeScreen()
    }

    override fun onPayClicked() {
        // Without cached static data, pay does nothing. The banner's click opens the join screen,
        // and its error callback shows a fixed alert that has a no-op OK.
        cmsStaticDataProvider.getCachedStaticData()?.let { staticData ->
            view.showLoyaltyBanner(staticData.joinLoyaltyScreen.backgroundImage, { view.showJoinLoyaltyScreen() }, {
                view.showAlertDialog(
                    "Error",
                    "Could not load page",
                    AlertAction("OK", NoOpHandler)
                )
            })
        }
    }

    override fun onTcsTapped() {
        view.showContent(configManager.F(), WebViewParameters(configManager.Z5()), false)
    }

    override fun onSeatsRequested() {
        view.showSeatSelection()
    }

    override fun onPerksShown() {
        // Re-reads the loyalty status in the same way onViewTaken does, so it reflects the session
        // at the time of the call.
        sessionProvider.getUserInfo()?.loyaltyStatus?.let {
            view.showPerks(it)
        }
    }
}
