/*
 * Presents the signed-in user's booked journeys in an upcoming section and a past section, and
 * turns taps on journey cards, flexi products and alerts into analytics events and view
 * navigation. selectJourneyType asks journeyProvider for cached data. If data is there,
 * displayJourneys renders it; if not, the presenter sets pendingReload and shows loading until the
 * provider calls back through onJourneySelected or onTransactionsResult. The three cached lists
 * and previousJourneyType let displayJourneys skip a redraw when nothing changed, and
 * reloadJourneys clears them to force one. Listeners are registered in onViewAttached and removed
 * in onViewDetached, and an itinerary deeplink received while logged out is held and replayed
 * after a later render.
 */
package journeys

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.MarkAsUsedEvent
import analytics.RequestFailureType
import app.analytics2.ScreenName
import app.synorio.SessionManagerImpl as SessionProviderImpl
import app.cmsdata.CmsStaticDataCache
import app.util.SearchRequests
import util.toUkDateTime as toUtcDateTime
import app.concurrency.RunnerContext
import app.config.ConfigManager
import core.model.HorizonJourneyChangeMessages
import core.model.JourneyTorneNo
import core.model.TransactionsResponse
import core.model.sytero.JourneyDirection
import core.model.shared.LegTravelMode
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import horizonchange.HorizonJourneyChangeProvider
import java.util.Locale
import journey2.FlexiProduct
import journey2.HorizonJourneyStatus
import journey2.Journey2
import journey2.JourneysToDisplay
import journeys.JourneyProviderImpl
import app.journey5.Refreshable
import app.journey5.TransactionsListener
import app.journey5.UsedJourneyStore
import kotlinx.coroutines.launch
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.minutes
import app.booking.DateTimeUtils
import app.util.parseDateTime
import app.observers.DefaultListenerRegistry
import app.observers.Listener
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.booking.ui.Result
import app.booking.ui.WebViewParameters
import app.purchase.NetworkPurchaseSummaryRepository
import screentrace.ScreenTraceSource
import app.search2.TicketType2
import app.session2.SessionListener
import app.session2.SessionManagerImpl
import sytano.StaleDataMessageProvider
import time.UtcDateProvider
import app.trace.NetworkTraceRepository
import app.text.style.ResultHolder

/**
 * view, logger and launch are not declared in this class and come from the inherited types; the
 * RunnerContext and trace repository are passed only to the base presenter.
 */
class JourneysPresenter(dispatchers: RunnerContext, private val sessionManager: SessionManagerImpl, private val sessionProvider: SessionProviderImpl, val configManager: ConfigManager, private val journeyProvider: JourneyProviderImpl, private val analyticsProvider: AnalyticsTracker, private val purchaseSummaryRepository: NetworkPurchaseSummaryRepository, private val utcDateProvider: UtcDateProvider, val searchFormWebUrlBuilder: SearchRequests, private val cmsStaticDataProvider: CmsStaticDataCache, private val usedJourneyHelper: UsedJourneyStore, private val staleJourneyDataHelper: StaleDataMessageProvider, private val horizonJourneyChangeProvider: HorizonJourneyChangeProvider, private val obviVioHelper: JourneyAlertHelperImpl, private val loginCompleteDelegateManager: DefaultListenerRegistry, private val loginNavigationHelper: ResultHolder, traceRepository: NetworkTraceRepository) : AbstractJourneysPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository), SessionListener, Listener, TransactionsListener, Refreshable, ScreenTraceSource {
    /**
     * Holds itinerary deeplink parameters that arrived while logged out; displayJourneys replays
     * them, and handleItineraryDeeplink clears them once it runs while logged in.
     */
    private var pendingDeeplinkParams: Map<String, String>? = null

    /**
     * These are the lists last handed to the view. Null means nothing is rendered yet or a redraw
     * is being forced, so the equality check in displayJourneys cannot match.
     */
    private var primaryJourneys: List<Journey2>? = null

    /**
     * This is the secondary list last rendered: inactive upcoming journeys or past journeys,
     * depending on the section.
     */
    private var secondaryJourneys: List<Journey2>? = null

    /**
     * These are the flexi products last rendered; the past section always stores an empty list
     * here.
     */
    private var flexiProducts: List<FlexiProduct>? = null

    // Set while no cached journeys were available and the list is still loading
    internal var pendingReload = false

    /**
     * Stops a second no-connection dialog from opening over one already shown; either button of
     * that dialog resets it.
     */
    private var connectivityErrorShown = false

    /**
     * Used only to timestamp horizon change dismissals.
     */
    private val clock: TimeProvider = TimeProvider

    /**
     * Only selectJourneyType and setJourneyType write this; Retry in the no-connection dialog
     * reads it when tapped.
     */
    internal var currentJourneyType: JourneySection = JourneySection.UPCOMING

    /**
     * Holds the section that was current before the latest selectJourneyType. displayJourneys
     * compares against it, so switching sections redraws even when the lists are equal.
     */
    private var previousJourneyType: JourneySection = JourneySection.UPCOMING

    /**
     * Both trace identifiers are null, so this screen supplies no name or id.
     */
    override val screenTraceName: String? get() = null

    override val screenTraceId: String? get() = null

    /**
     * A session reset reloads the current section when logged in, or shows the logged-out state
     * when not.
     */
    override fun onSessionReset() {
        loadJourneys()
    }

    /**
     * Journeys load before the listeners are registered, so the first render uses only what the
     * provider already holds.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        loadJourneys()
        this.journeyProvider.registerListener(this)
        this.sessionManager.addSessionListener(this)
        this.loginCompleteDelegateManager.addListener(this)
    }

    override fun onUpdate() {
        loadJourneys()
    }

    /**
     * Removes the same three registrations made in onViewAttached.
     */
    override fun onViewDetached() {
        this.journeyProvider.selectJourney(this)
        this.journeyProvider.removeListener(this)
        this.sessionManager.removeSessionListener(this)
        this.loginCompleteDelegateManager.removeListener(this)
    }

    /**
     * Switching tabs goes through selectJourneyType, which records the previous section and
     * renders from the provider's cached data.
     */
    override fun onViewUpcomingJourneysTapped() {
        this.analyticsProvider.track(AnalyticsEvent.ViewUpcomingJourneysTapped)
        selectJourneyType(JourneySection.UPCOMING)
    }

    override fun onViewPastJourneysTapped() {
        this.analyticsProvider.track(AnalyticsEvent.ViewPastJourneysTapped)
        selectJourneyType(JourneySection.PAST)
    }

    /**
     * The work runs in a coroutine because the purchase summary fetch suspends; nothing is shown
     * when no request can be built.
     */
    override fun onReserveSeatsTapped(journeyNumber: Int, transactionNumber: String) {
        this.analyticsProvider.track(AnalyticsEvent.ReserveSeatsTapped)
        launch {
            val searchRequest = buildOpenReturnSearchRequest(transactionNumber, journeyNumber)
            if (searchRequest != null) {
                view.showContent(searchFormWebUrlBuilder.buildSearchUrl(searchRequest, configManager.E0()), WebViewParameters(configManager.syteRoTitle()), false)
            }
        }
    }

    // Builds an open return fare search for the booking's inbound journey
    suspend fun buildOpenReturnSearchRequest(transactionNumber: String, journeyNumber: Int): SyteRoRequestParameters? {
        // Fetches the booking's purchase summary. journeyNumber is compared as text, so 3 matches
        // a detail whose journeyNumber is "3".
        val pricingSummary = purchaseSummaryRepository.fetchPurchaseSummary(transactionNumber)
        // Returns null when no detail matches, and onReserveSeatsTapped then does nothing.
        val detail = pricingSummary.journeyDetails.firstOrNull { it.journeyNumber == journeyNumber.toString() } ?: return null
        // Stations come from the inbound journey. If it is absent, both station parameters carry
        // null codes instead of aborting the request.
        val origin = detail.inbound?.origin
        val destination = detail.inbound?.destination
        // The search starts ten minutes after the current time, so a tap at 09:00 searches from
        // 09:10.
        val now = toUtcDateTime(System.currentTimeMillis(), utcDateProvider).a
        val outboundDate = now + 10.minutes.milliseconds
        // Passenger counts are copied from the booking and the ticket type is fixed to open
        // return.
        return SyteRoRequestParameters(
            originStation = SyteRoRequestStationParameters(origin?.crs, origin?.nlc),
            destinationStation = SyteRoRequestStationParameters(destination?.crs, destination?.nlc),
            numberOfAdults = detail.passengers.numberOfAdults,
            numberOfChildren = detail.passengers.numberOfChildren,
            outboundTime = JourneyParameters(outboundDate, true),
            ticketType = TicketType2.OPEN_RETURN
        )
    }

    override fun onFlexiReserveSeatsTapped() {
        this.analyticsProvider.track(AnalyticsEvent.FlexiReserveSeatsTapped)
        this.view.openUrl(this.configManager.getFlexiReserveSeatsUrl(), WebViewParameters(this.configManager.getFlexiReserveSeatsTitle()), false)
    }

    /**
     * The flexi card path passes a null direction and true for the flag that the journey card path
     * sets to false.
     */
    override fun onFlexiETicketTapped(flexiProduct: FlexiProduct) {
        this.analyticsProvider.trackEvent(AnalyticsEvent.ViewETicketDetailsTapped, mapOf("source_screen" to "flexi_card"))
        this.view.search(flexiProduct.transactionNumber, flexiProduct.utns, null, flexiProduct.viewBookingTransactionNumber, this.configManager.getItinerarySettings(), true, flexiProduct.journeyNumber)
    }

    override fun onJourneyETicketTapped(journey: Journey2) {
        // Journeys without hasSytano ignore the tap and track nothing.
        if (journey.hasSytano) {
            this.analyticsProvider.trackEvent(AnalyticsEvent.ViewETicketDetailsTapped, mapOf("source_screen" to "journeys_screen_journey_card"))
            // Directions are matched exactly: "outbound" and "inbound" map to enum values, and any
            // other text, including "Outbound", gives null.
            this.view.search(journey.transactionNumber, journey.utns, if ((journey.journeyDirection == "outbound")) JourneyDirection.OUTBOUND else if ((journey.journeyDirection == "inbound")) JourneyDirection.INBOUND else null, journey.viewBookingTransactionNumber, this.configManager.getItinerarySettings(), false, journey.journeyNumber)
        }
    }

    override fun handleItineraryDeeplink(map: Map<String, String>) {
        // When logged in, the held parameters are cleared and the itinerary opens. When logged
        // out, the map is kept so displayJourneys can retry after sign-in.
        if (this.sessionProvider.isLoggedIn()) {
            // Cleared before validation, so a malformed link is reported once and never replayed.
            this.pendingDeeplinkParams = null
            val s1 = map["transactionNumber"]
            val s2 = map["journeyDirection"]
            val s3 = map["journeyNumber"]
            try {
                // toInt throws on non-numeric text such as "3a", and the catch handles that the
                // same way as a missing key.
                val integer = s3?.toInt()
                if ((s1 == null) || (s2 == null) || (integer == null)) {
                    throw Exception("Missing or invalid value in URL for itinerary deeplink")
                }
                var s4 = s2
                // Lowercasing with Locale.ROOT turns "OUTBOUND" into "outbound" whatever the
                // device locale.
                s4 = s4.lowercase(Locale.ROOT)
                this.view.showSearchForm(s1, s4, null, integer, this.configManager.getItinerarySettings())
            } catch (e: Exception) {
                // Every validation or parsing failure ends in the same alert and a logged
                // exception.
                this.view.showAlertDialog("Unable to open journey itinerary", "There was an error detected in the URL", AlertAction("Ok", NoOpHandler))
                this.logger.logException(e)
            }

        } else {
            this.pendingDeeplinkParams = map
        }
    }

    /**
     * Changes the section without fetching or rendering; the next loadJourneys uses it.
     */
    override fun setJourneyType(journeyType: JourneySection) {
        this.currentJourneyType = journeyType
    }

    override fun onViewDirectionsTapped(mode: LegTravelMode?, originCoords: String?, destinationCoords: String?) {
        val symbol = "-"
        // Directions open only when both coordinates and a known mode are present. Otherwise the
        // tap is logged with "-" for each missing value, so a null mode logs mode "-".
        if ((originCoords != null) && (destinationCoords != null) && (mode != null) && (mode != LegTravelMode.UNKNOWN)) {
            this.analyticsProvider.trackEvent(AnalyticsEvent.ViewDirectionsTapped, mapOf("travel_mode" to mode.name))
            this.view.openLeg(mode, originCoords, destinationCoords)
        } else {
            val map = mapOf("originStationCoords" to (originCoords ?: symbol), "destinationStationCoords" to (destinationCoords ?: symbol), "mode" to (mode?.name ?: symbol))
            this.logger.logException(Exception("View directions link shown and tapped for transfer leg with unknown coordinates/travel mode"), extraAttributes = map)
        }
    }

    override fun onMyBookingsTapped() {
        this.view.openUrl(this.configManager.getMyBookingsUrl(), WebViewParameters(this.configManager.getMyBookingsTitle()), false)
    }

    override fun onBuyTicketsTapped() {
        this.analyticsProvider.track(AnalyticsEvent.BuyTicketsTapped)
        // Buying tickets only tracks the tap and closes this screen.
        this.view.close()
    }

    override fun onDelayedLegWarningTapped(journeyNumber: Int, transactionNumber: String, direction: String?, legIdToScrollTo: String) {
        this.analyticsProvider.track(AnalyticsEvent.DelayedLegWarningTapped)
        // legIdToScrollTo is forwarded so the itinerary can open at the delayed leg;
        // onViewJourneyTapped passes null there instead.
        this.view.showSearchForm(transactionNumber, direction, legIdToScrollTo, journeyNumber, this.configManager.getItinerarySettings())
    }

    override fun onViewJourneyTapped(transactionNumber: String, journeyNumber: Int, direction: String?) {
        this.analyticsProvider.track(AnalyticsEvent.ViewJourneyTapped)
        this.view.showSearchForm(transactionNumber, direction, null, journeyNumber, this.configManager.getItinerarySettings())
    }

    /**
     * Chooses one of two CMS message sets and falls back to configuration text when the static
     * data or the chosen set is missing.
     */
    override fun getHorizonJourneyChangeMessages(journey: Journey2): HorizonJourneyChangeMessages {
        // Journeys not fully run by the operator get their own set of messages when enabled
        val messages = if (this.configManager.isOperatorHorizonMessagesEnabled() && !(journey.legs?.all { leg -> leg.leg.isLner } ?: false)) {
            cmsStaticDataProvider.getStaticData()?.nonLnerHorizonJourneyChangeMessages
        } else {
            cmsStaticDataProvider.getStaticData()?.horizonJourneyChangeMessages
        }
        // The fallback is built from ten configuration strings in title and body pairs: change,
        // viable, non-viable, reservation change and reservation cancelled.
        return messages ?: HorizonJourneyChangeMessages(this.configManager.getHorizonChangeTitle(), this.configManager.getHorizonChangeBody(), this.configManager.getHorizonViableTitle(), this.configManager.getHorizonViableBody(), this.configManager.getHorizonNonViableTitle(), this.configManager.getHorizonNonViableBody(), this.configManager.getHorizonReservationChangeTitle(), this.configManager.getHorizonReservationChangeBody(), this.configManager.getHorizonReservationCancelledTitle(), this.configManager.getHorizonReservationCancelledBody())
    }

    override fun getMandatoryReservationsExplanation(): String {
        // The hard-coded sentence is used when CMS static data or its explanation is missing.
        return cmsStaticDataProvider.getStaticData()?.garteVioScreen?.mandatoryReservationsExplanation ?: "To keep you safe, reservations are now mandatory to travel on Northway trains"
    }

    /**
     * Viable and non-viable links open the same page and differ only in the analytics event.
     */
    override fun onViableJourneyLinkTapped(journeyNumber: Int, transactionNumber: String) {
        val map = mapOf("transaction_number" to transactionNumber, "journey_number" to journeyNumber)
        this.analyticsProvider.trackEvent(AnalyticsEvent.ViewJourneysViableLinkTapped, map)
        openRenraTroPage(journeyNumber, transactionNumber)
    }

    override fun onNonViableJourneyLinkTapped(journeyNumber: Int, transactionNumber: String) {
        val map = mapOf("transaction_number" to transactionNumber, "journey_number" to journeyNumber)
        this.analyticsProvider.trackEvent(AnalyticsEvent.ViewJourneysNonViableLinkTapped, map)
        openRenraTroPage(journeyNumber, transactionNumber)
    }

    /**
     * Progress is hidden, then the failure is classified in a coroutine: no connection shows a
     * retry dialog when none is open, unauthorised shows the logged-out state, and any other
     * failure shows a dismissable generic error.
     */
    override fun onTransactionsResult(response: Result.Failure<TransactionsResponse>) {
        this.view.hideProgress()
        launch {
            val reason = response.reason
            val journeyType = currentJourneyType
            println("Journeys request failed " + reason)
            when (reason) {
                RequestFailureType.NO_CONNECTION -> if (!connectivityErrorShown) {
                    connectivityErrorShown = true
                    val data = mapOf("error_type" to "lost_connectivity", "error_action" to "refresh_journeys")
                    analyticsProvider.trackEvent(AnalyticsEvent.ErrorShown, data)
                    // Retry clears the flag and forces a full reload of the section that is
                    // current when the button is tapped, not the one captured when the error
                    // arrived.
                    showLoadError(configManager.getNoConnectionErrorTitle(), configManager.getNoConnectionErrorMessage(), journeyType, AlertAction("Retry") {
                        connectivityErrorShown = false
                        reloadJourneys(currentJourneyType)
                    }, AlertAction("Cancel") {
                        connectivityErrorShown = false
                    }, false)
                }

                RequestFailureType.UNAUTHORISED -> showLoggedOut()
                else -> showLoadError(configManager.getGenericErrorTitle(), configManager.getGenericErrorMessage(), journeyType, AlertAction("OK", NoOpHandler), null, true)
            }
        }
        // This call sits outside the coroutine, so it runs for every failure type.
        this.view.showOfflineMessage()
    }

    /**
     * This is the provider's callback with new data, and it renders for the current section.
     * previousJourneyType is left unchanged here.
     */
    override fun onJourneySelected(journeys: JourneysToDisplay) {
        this.view.showNoJourneys()
        displayJourneys(journeys, this.currentJourneyType)
        this.view.showOfflineMessage()
    }

    override fun onLoginTapped() {
        ResultHolder.startSignIn(this.loginNavigationHelper, this.view, ScreenName.MyJourneys)
    }

    override fun onRegisterTapped() {
        this.loginNavigationHelper.onCreateAccountTapped(this.view, ScreenName.MyJourneys, null)
    }

    override fun onTorneNoTapped(restrictions: JourneyTorneNo?) {
        // Missing restrictions show an error alert and log an exception instead of opening a page.
        if (restrictions != null) {
            this.analyticsProvider.trackEvent(AnalyticsEvent.ViewTorneNoTapped, mapOf("restriction_code" to restrictions.restrictionCode))
            // Only a title is given, so the other web view options keep their defaults.
            this.view.openUrl(restrictions.restrictionNREPageLink, WebViewParameters("Ticket restrictions"))
        } else {
            showErrorAlert("ticket_restrictions_null", message = "Unable to open ticket restrictions")
            this.logger.logException(Exception("Missing ticket restrictions"))
        }
    }

    override fun onViewBookingTapped(transactionNumber: String) {
        this.analyticsProvider.track(AnalyticsEvent.ViewBookingTapped)
        this.view.openUrl(this.configManager.getBookingDetailsUrl(transactionNumber), WebViewParameters(this.configManager.getMyBookingsTitle()), false)
    }

    override fun onRenraTroTapped(journey: Journey2) {
        // The label passed in becomes the destination_screen value in the viable and non-viable
        // link events.
        trackHorizonLinkTapped(journey, "Change your journey")
        this.view.showJourneyMap(journey)
    }

    override fun onBookingDetailsTapped(journey: Journey2) {
        trackHorizonLinkTapped(journey, "Booking details web view")
        this.view.openUrl(this.configManager.getBookingDetailsUrl(journey.transactionNumber), WebViewParameters(this.configManager.getBookingDetailsTitle()), false)
    }

    override fun onRefreshLiveDataTapped(list: ArrayList<*>) {
        // Runs only when the feature is enabled; filterIsInstance drops any elements that are not
        // strings before they go to removeJourneys.
        if (this.configManager.isObviVioDataEnabled()) {
            this.analyticsProvider.trackEvent(AnalyticsEvent.RefreshObviVioDataTapped, mapOf("location" to "journey_summary_live_data"))
            this.journeyProvider.removeJourneys(list.filterIsInstance<String>())
        }
    }

    override fun onActivateDayPassTapped(flexiProduct: FlexiProduct) {
        val b = this.configManager
        this.analyticsProvider.track(AnalyticsEvent.ActivateDayPassTapped)
        // An exception thrown while building the URL or opening it becomes a generic error alert.
        try {
            this.view.openUrl(b.getActivateDayPassUrl(flexiProduct.transactionNumber), WebViewParameters(b.getActivateDayPassTitle()), false)
        } catch (e: Exception) {
            this.view.showAlertDialog(b.getGenericErrorTitle(), b.getGenericErrorMessage(), AlertAction("OK", NoOpHandler))
        }
    }

    override fun onForgotPasswordTapped(isModal: Boolean) {
        this.analyticsProvider.track(AnalyticsEvent.ForgotPasswordTapped)
        // isModal is forwarded to the web view, and the auth token is explicitly null.
        this.view.openUrl(this.configManager.getForgotPasswordUrl(), WebViewParameters(this.configManager.getForgotPasswordTitle(), isModal, false, true, authToken = null), false)
    }

    override fun onObviVioTapped(journey: Journey2) {
        this.view.openUrl(this.obviVioHelper.buildAlertUrl(journey))
    }

    override fun onRefreshTapped(journeyType: JourneySection) {
        this.analyticsProvider.track(AnalyticsEvent.RefreshTapped)
        // A manual refresh discards the rendered lists through reloadJourneys so the view is
        // redrawn even if the data is unchanged.
        reloadJourneys(journeyType)
    }

    override fun onStaleDataRefreshTapped() {
        this.analyticsProvider.track(AnalyticsEvent.JourneysStaleDataRefreshTapped)
        // A stale-data refresh always reloads the upcoming section, whichever section is current.
        reloadJourneys(JourneySection.UPCOMING)
    }

    fun loadJourneys() {
        if (this.sessionProvider.isLoggedIn()) {
            selectJourneyType(this.currentJourneyType)
        } else {
            showLoggedOut()
        }
    }

    /**
     * Picks the lists for the section: upcoming shows active and inactive upcoming journeys plus
     * flexi products, and past shows only past journeys in the secondary slot.
     */
    fun displayJourneys(journeys: JourneysToDisplay, type: JourneySection) {
        val liveJourneys = when (type) {
            JourneySection.UPCOMING -> journeys.activeUpcoming
            JourneySection.PAST -> emptyList()
        }
        val secondaryJourneys = when (type) {
            JourneySection.UPCOMING -> journeys.inactiveUpcoming
            JourneySection.PAST -> journeys.past
        }
        val flexiProducts = when (type) {
            JourneySection.UPCOMING -> journeys.upcomingFlexiProducts
            JourneySection.PAST -> emptyList()
        }
        // Skips everything, including analytics and the deeplink replay, when the same lists are
        // already shown for the same section as before.
        if ((liveJourneys == this.primaryJourneys) && (secondaryJourneys == this.secondaryJourneys) && (flexiProducts == this.flexiProducts) && (type == this.previousJourneyType)) {
            return
        }
        // Data has arrived, so the loading state from selectJourneyType is over and showLoadError
        // will no longer clear the lists.
        this.pendingReload = false
        this.primaryJourneys = liveJourneys
        this.secondaryJourneys = secondaryJourneys
        this.flexiProducts = flexiProducts
        // With all three lists empty, only the section's visibility is set: true is passed for the
        // past section and false for upcoming.
        if (liveJourneys.isEmpty() && secondaryJourneys.isEmpty() && flexiProducts.isEmpty()) {
            this.view.setSectionVisible(type, (type == JourneySection.PAST))
            return
        }
        // The matched-reservation event fires at most once per render, even when several journeys
        // match.
        if (liveJourneys.any { j ->
                    j.isMatched
                }) {
            this.analyticsProvider.track(AnalyticsEvent.MatchedReservationShown)
        } else if (secondaryJourneys.any { j ->
                    j.isMatched
                }) {
            this.analyticsProvider.track(AnalyticsEvent.MatchedReservationShown)
        }
        // Live updates need both flags on. Only primary journeys get their data state tracked.
        val liveUpdatesEnabled = this.configManager.isObviVioDataEnabled() && this.configManager.isObviVioUpdatesEnabled()
        if (liveUpdatesEnabled) {
            for (journey in liveJourneys) {
                this.obviVioHelper.trackDataState(journey)
            }
        }
        // The standalone reservation title is read only when that feature is enabled; otherwise
        // null is passed.
        val standaloneReservationEticketButtonTitle = if (this.configManager.isStandaloneReservationEnabled()) this.cmsStaticDataProvider.getStaticData().standaloneReservationEticketButtonTitle else null
        // Show-more is always enabled for the past section, and for upcoming only when the data
        // allows it.
        this.view.showFilters(type, standaloneReservationEticketButtonTitle, flexiProducts, liveJourneys, secondaryJourneys, this.configManager.isObviVioDataEnabled() && this.configManager.isLiveDataRefreshEnabled(), liveUpdatesEnabled, this.configManager.isHorizonNotificationsEnabled(), journeys.showMoreEnabled || (type == JourneySection.PAST), this.configManager.isStandaloneReservationEnabled(), this.configManager.isMarkAsUsedEnabled())
        // A held deeplink is replayed after each render. It is cleared only when logged in, so it
        // is retried until then.
        this.pendingDeeplinkParams?.also { params ->
            handleItineraryDeeplink(params)
        }
        // Horizon analytics run only for the upcoming section and look at allJourneys(), not just
        // the rendered lists.
        if (type == JourneySection.UPCOMING) {
            val list = journeys.allJourneys()
            if (this.configManager.isHorizonNotificationsEnabled()) {
                for (journey in list.filter { j ->
                        j.horizonDisplayNotification != null
                    }) {
                    val horizonDisplayNotification = journey.horizonDisplayNotification
                    // isJourneyCancelled false means viable and true means non-viable. Viable
                    // events carry the richer horizon parameters, while non-viable events carry
                    // plain ids.
                    val x = horizonDisplayNotification?.isJourneyCancelled
                    if (x == false) {
                        this.analyticsProvider.trackEvent(AnalyticsEvent.ViableJourneyShown, journeyHorizonParams(journey))
                    } else if (x == true) {
                        this.analyticsProvider.trackEvent(AnalyticsEvent.NonViableJourneyShown, journeyParams(journey))
                    } else {
                        this.logger.warn("Attempted to send a horizon change shown analytics event for a journey without a horizon change")
                    }
                }
            } else {
                for (journey in list.filter { j ->
                        j.horizonJourneyStatus != null
                    }) {
                    // Without notifications enabled, the older status field is used instead, and
                    // both outcomes send plain ids.
                    when (journey.horizonJourneyStatus) {
                        HorizonJourneyStatus.VIABLE -> this.analyticsProvider.trackEvent(AnalyticsEvent.ViableJourneyShown, journeyParams(journey))
                        HorizonJourneyStatus.NON_VIABLE -> this.analyticsProvider.trackEvent(AnalyticsEvent.NonViableJourneyShown, journeyParams(journey))
                        else -> this.logger.warn("Attempted to send a horizon change shown analytics event for a journey without a horizon change")
                    }
                }
            }
        }
    }

    override fun refresh() {
        // Renders only when the provider returns data; a null result does nothing here.
        this.journeyProvider.fetchJourney(this)?.also { journeys ->
            onJourneySelected(journeys)
        }
    }

    override fun onHorizonChangeDismissed(journey: Journey2) {
        // The analytics payload shape follows the notifications flag, the same way as in
        // displayJourneys.
        val map = if (this.configManager.isHorizonNotificationsEnabled()) journeyHorizonParams(journey) else journeyParams(journey)
        this.analyticsProvider.trackEvent(AnalyticsEvent.HorizonChangeDismissed, map)
        val g = this.clock.now()
        // The dismissal is passed the journey's identity and the clock's current time.
        horizonJourneyChangeProvider.dismissChange(journey.transactionNumber, journey.journeyNumber, journey.journeyDirection, g)
    }

    fun openRenraTroPage(journeyNumber: Int, transactionNumber: String) {
        this.view.openUrl(this.configManager.getRenraTroUrl(journeyNumber.toString(), transactionNumber), WebViewParameters(this.configManager.getRenraTroTitle()), false)
    }

    fun reloadJourneys(type: JourneySection) {
        // Clearing the rendered lists makes the next comparison in displayJourneys fail, which
        // forces a redraw.
        primaryJourneys = null
        secondaryJourneys = null
        flexiProducts = null
        this.view.showEmpty()
        // Called before selectJourneyType asks the provider for data.
        this.journeyProvider.setJourney(this, true)
        selectJourneyType(type)
    }

    fun trackHorizonLinkTapped(journey: Journey2, destinationScreen: String) {
        // z stays true only when isJourneyCancelled is exactly false. False sends the viable
        // event, true sends the non-viable event, and null, meaning no notification, logs a
        // warning.
        var z = true
        val horizonDisplayNotification = journey.horizonDisplayNotification
        val nullable_b = horizonDisplayNotification?.isJourneyCancelled
        val analyticsTracker = this.analyticsProvider
        if (nullable_b != false) {
            z = false
        }
        if (z != false) {
            val map = journeyHorizonParams(journey)
            // journeyHorizonParams returns a mutable LinkedHashMap, so the extra key can be added
            // to it.
            map.put("destination_screen", destinationScreen)
            analyticsTracker.trackEvent(AnalyticsEvent.ViewJourneysViableLinkTapped, map)
        } else if (nullable_b == true) {
            analyticsTracker.trackEvent(AnalyticsEvent.ViewJourneysNonViableLinkTapped, mapOf("transaction_number" to journey.transactionNumber, "journey_number" to journey.journeyNumber, "destination_screen" to destinationScreen))
        } else {
            this.logger.warn("Attempted to send a horizon change shown analytics event for a journey without a horizon change")
        }
    }

    fun showLoadError(title: String, message: String, type: JourneySection, positiveAction: AlertAction, negativeAction: AlertAction?, cancelable: Boolean) {
        // If the list was still loading with nothing cached, the loading state is replaced by
        // empty lists and a hidden section before the dialog opens.
        if (this.pendingReload) {
            this.pendingReload = false
            this.primaryJourneys = emptyList()
            this.secondaryJourneys = emptyList()
            this.flexiProducts = emptyList()
            this.view.setSectionVisible(type, false)
        }
        this.view.showAlertDialog(title, message, positiveAction, negativeAction, cancelable)
    }

    fun selectJourneyType(type: JourneySection) {
        // The old section is saved first so displayJourneys can tell a section switch from a
        // repeat.
        this.previousJourneyType = this.currentJourneyType
        this.currentJourneyType = type
        this.journeyProvider.fetchJourney(this)?.also { transactions ->
            val liveTime = transactions.allJourneys().mapNotNull { journey -> journey.departureDateTime }.minOrNull()

            // Finds the journey that arrives last; journeys without an arrival time are dropped
            // before the max, so the !! cannot fail.
            val latest = transactions.allJourneys().filter { journey2 ->
                journey2.arrivalDateTime != null
            }.maxByOrNull { journey2 ->
                journey2.arrivalDateTime!!
            }
            val lastUpdated = latest?.arrivalDateTime
            // The live updated arrival is parsed with the ISO format only when that journey has
            // one.
            val liveInformationUpdatedAt = latest?.obviVioInformation?.updatedArrivalDateTime?.let { updatedAt -> parseDateTime(DateTimeUtils.ISO_FORMAT, updatedAt) }
            val s1 = this.staleJourneyDataHelper.formatStaleDataMessage(liveTime, lastUpdated, liveInformationUpdatedAt, transactions.timeFetched)
            // Shows the stale-data message when one is produced, and otherwise calls
            // showNoJourneys.
            s1?.also { message ->
                this.view.showStation(message)
            } ?: this.view.showNoJourneys()
            displayJourneys(transactions, type)
        } ?: run {
            this.primaryJourneys = null
            this.secondaryJourneys = null
            this.flexiProducts = null
            this.pendingReload = true
            this.view.showLoading()
        }
    }

    fun showLoggedOut() {
        // Clearing the cached lists makes the first render after sign-in redraw; the registration
        // prompt flag chooses between the two views.
        this.pendingReload = false
        this.primaryJourneys = null
        this.secondaryJourneys = null
        this.flexiProducts = null
        if (this.configManager.isRegistrationPromptEnabled()) {
            this.view.showRetry()
        } else {
            this.view.showTicketPicker()
        }
    }

    override fun onMarkAsUsedTapped(transactionNumber: String, journeyNumber: Int, originStation: String) {
        val map = mapOf("action" to MarkAsUsedEvent.MarkAsUsedTapped)
        this.analyticsProvider.trackEvent(AnalyticsEvent.JourneyListEvent, map)
        // Only tracks the tap and hands the identifiers to the view; nothing is stored until
        // onMarkAsUsedConfirmed.
        this.view.showDelay(transactionNumber, journeyNumber, originStation)
    }

    override fun onMarkAsUsedConfirmed(transactionNumber: String, journeyNumber: Int, originStation: String) {
        val map = mapOf("action" to MarkAsUsedEvent.MarkAsUsedConfirmed)
        this.analyticsProvider.trackEvent(AnalyticsEvent.JourneyListEvent, map)
        // The journey is stored as used before the upcoming section is selected again from
        // provider data.
        this.usedJourneyHelper.add(transactionNumber, journeyNumber, originStation)
        selectJourneyType(JourneySection.UPCOMING)
    }

    override fun onMarkAsUsedCancelled() {
        val map = mapOf("action" to MarkAsUsedEvent.MarkAsUsedCancelled)
        this.analyticsProvider.trackEvent(AnalyticsEvent.JourneyListEvent, map)
    }

    fun journeyParams(journey: Journey2): Map<String, Any?> {
        // journeyNumber is sent as a string, so 3 becomes "3".
        return mapOf("transaction_number" to journey.transactionNumber, "journey_number" to journey.journeyNumber.toString())
    }

    fun journeyHorizonParams(journey: Journey2): LinkedHashMap<String, Any> {
        val horizonDisplayNotification = journey.horizonDisplayNotification
        // Adds three booleans to the ids. A notification with a timetable block and seat blocks
        // [cancelled, not cancelled] gives true, true, true, while a journey without a
        // notification gives false for all three.
        return linkedMapOf("transaction_number" to journey.transactionNumber, "journey_number" to journey.journeyNumber.toString(), "is_timetable_change" to (horizonDisplayNotification?.timetableChangeBlock != null), "is_reservation_change" to (horizonDisplayNotification?.seatChangeBlocks?.run { any { seatChangeBlock -> !seatChangeBlock.isCancelled } } ?: false), "is_reservation_cancelled" to (horizonDisplayNotification?.seatChangeBlocks?.run { any { seatChangeBlock -> seatChangeBlock.isCancelled } } ?: false))
    }
}
