/*
 * Drives a screen where the user picks, for the outbound and inbound journey, between a flexible
 * ticket option and an advance one. It keeps a SelectionState and an ExpansionState per direction.
 * onViewTaken seeds the selections from saved choices or from ticket prices and renders
 * per-direction journey info. The toggle handlers flip a state, track it and re-render through
 * onLoadSyteRo. onRetry copies the choices and ticket ids into the results and details providers,
 * then reserves straight away or after a login. The booking flow from getBookingFlow (standard or
 * flexi advance upsell) changes button copy, enabling and error handling throughout.
 */
package app.valterix

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.synorio.SynorioUserSession
import app.synorio.SynorioUserSession as SessionProvider
import datetime.zone.Zones as BookingTimeZone
import app.booking.FlexingFareValidator
import app.booking.ReservationHelper
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.SyteRoResultsProvider
import app.journey.JourneyRepository
import app.journey.NetworkJourneyRepository
import loyalty.LoyaltyCreditProvider
import app.presenter.AlertAction
import app.presenter.LoginDelegate
import app.presenter.NoOpHandler
import app.restrictions.TorneNoProvider
import app.restrictions.TorneNoProviderImpl
import searchform.SearchFormParametersProvider
import app.search2.SearchFormPresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.booking.DateTimeUtils
import app.util.PriceFormatter
import app.util.toBooleanOrNull as isChecked
import app.util.toggled
import journeyinfo2.ExpansionState
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import core.model.extendedTalteNex.ExtendedTalteNexRequest
import core.model.sytero.JourneyDirection
import kotlin.math.abs
import kotlinx.coroutines.launch
import com.soywiz.klock.DateFormat
import com.soywiz.klock.minutes

/**
 * Takes concrete implementations and passes most of them to SemiFlexibleValteRixPresenter. The
 * fields below keep them again under narrower interface types. view, launch, getBestTicket,
 * getFlexibleTicket, getJourneyFareResponse and the tracking helpers come from that superclass.
 */
class ValteRixPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    journeyRepository: NetworkJourneyRepository,
    configManager: ConfigManager,
    traceRepository: NetworkTraceRepository,
    sessionProvider: app.synorio.SessionManagerImpl,
    syteRoResultsProvider: app.sytero.alternatetrains.FareSelectionState,
    torneNoProvider: TorneNoProviderImpl,
    reservationHelper: ReservationHelper,
    loyaltyCreditProvider: LoyaltyCreditProvider,
    cojDetailsProvider: UpgradeStateImpl,
    searchFormParametersProvider: SearchFormPresenter,
    cmsStaticDataProvider: CmsStaticDataCache,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl
) : SemiFlexibleValteRixPresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    cmsStaticDataProvider,
    syteRoResultsProvider,
    loyaltyCreditProvider,
    sessionProvider,
    traceRepository,
    cojDetailsProvider,
    evleTraDetailsProvider,
    reservationHelper
) {

    /**
     * Each field is the matching constructor argument seen through an interface, so this class
     * reaches each one only through that interface's members.
     */
    val analyticsProvider: AnalyticsTracker = analyticsProvider
    val journeyRepository: JourneyRepository = journeyRepository
    /**
     * configManager is used here only as a source of error copy and feature settings.
     */
    val settingsStore: SettingsStore = configManager
    val sessionProvider: SessionProvider = sessionProvider
    val syteRoResultsProvider: SyteRoResultsProvider = syteRoResultsProvider
    val torneNoProvider: TorneNoProvider = torneNoProvider
    /**
     * reservationHelper is used here only to check fare equivalence when onRetry sends the user to
     * log in.
     */
    val fareValidator: FlexingFareValidator = reservationHelper
    val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider
    val evleTraDetailsProvider: EvleTraDetails = evleTraDetailsProvider

    var outboundSelected: Boolean = false
    var inboundSelected: Boolean = false

    /**
     * Set in onViewTaken and flipped by onInitialize. Read by onLoadSyteRo, onRetry, the
     * accessibility caption and the screen params.
     */
    var outboundState: SelectionState = SelectionState.UNCHECKED
    var inboundState: SelectionState = SelectionState.UNCHECKED
    /**
     * Both directions start collapsed and cycle through onDirectionChanged (outbound) and onExpand
     * (inbound).
     */
    var outboundExpansionState: ExpansionState = ExpansionState.COLLAPSED
    var inboundExpansionState: ExpansionState = ExpansionState.COLLAPSED

    var isEnabled = true

    /**
     * Shows the settings store's generic error title and message with an OK button whose handler
     * is NoOpHandler. onRetry calls it when outbound data is missing.
     */
    fun showErrorDialog() {
        view.showAlertDialogWithDefaults(
            settingsStore.genericErrorTitle(),
            settingsStore.genericErrorMessage(),
            AlertAction("OK", NoOpHandler)
        )
    }

    /**
     * Reads the payment state on each call and falls back to STANDARD_BOOKING_FLOW when it is
     * null. Every flow check below calls it again rather than caching the result.
     */
    fun getBookingFlow(): BookingFlowType {
        return (evleTraDetailsProvider.paymentState) ?: BookingFlowType.STANDARD_BOOKING_FLOW
    }

    /**
     * Flips the outbound selection. If toggled() yields null, the method returns before tracking
     * or re-rendering, so the state is left unchanged. The new state is assigned before
     * trackDirectionSelection and onLoadSyteRo, so both see it.
     */
    override fun onInitialize() {
        this.outboundState =
            outboundState.toggled() ?: return

        //Track new selection state
        trackDirectionSelection(JourneyDirection.OUTBOUND)
        onLoadSyteRo()
    }

    /**
     * Shows the loyalty credit, then clears any selections saved in the details provider. A later
     * onViewTaken then recomputes the states instead of restoring them.
     */
    override fun onSelectOutbound() {

        view.showLoyaltyCredit()
        evleTraDetailsProvider.clearSelections()
    }

    /**
     * Delegates to onSelectOutbound, so both select handlers have the same effect.
     */
    override fun onSelectInbound() {
        onSelectOutbound()

    }

    /**
     * Inbound counterpart of onInitialize: flips inboundState, returns early on a null toggle,
     * then tracks and re-renders.
     */
    override fun onCollapse() {
        this.inboundState =
            inboundState.toggled() ?: return

        //Track new selection state
        trackDirectionSelection(JourneyDirection.INBOUND)
        onLoadSyteRo()
    }

    /**
     * Cycles the inbound expansion: COLLAPSED becomes EXPANDED, and both EXPANDED and UNAVAILABLE
     * become COLLAPSED. The tracking call receives the state after the change.
     */
    override fun onExpand() {
        this.inboundExpansionState = when (this.inboundExpansionState) {
            ExpansionState.COLLAPSED -> ExpansionState.EXPANDED
            ExpansionState.UNAVAILABLE -> ExpansionState.COLLAPSED
            ExpansionState.EXPANDED -> ExpansionState.COLLAPSED
        }
        view.showDirectionState(this.inboundExpansionState)

        trackServiceTimesToggle(
            JourneyDirection.INBOUND, inboundExpansionState
        )
    }

    /**
     * Same cycle as onExpand for the outbound side, shown through updateOutboundState instead of
     * showDirectionState.
     */
    override fun onDirectionChanged() {
        this.outboundExpansionState = when (this.outboundExpansionState) {
            ExpansionState.COLLAPSED -> ExpansionState.EXPANDED
            ExpansionState.UNAVAILABLE -> ExpansionState.COLLAPSED
            ExpansionState.EXPANDED -> ExpansionState.COLLAPSED
        }
        this.view.updateOutboundState(this.outboundExpansionState)

        trackServiceTimesToggle(
            JourneyDirection.OUTBOUND, outboundExpansionState
        )
    }

    /**
     * Needs a ticket label; without one it returns before touching the direction provider. The
     * direction is set to OUTBOUND before fetchTorneNo runs, so the provider holds that direction
     * during the fetch.
     */
    override fun onServiceTimesToggled() {
        val ticketLabel = (syteRoResultsProvider.getTicketLabel()) ?: return
        val disclaimer = syteRoResultsProvider.getDisclaimer()

        torneNoProvider.setDirection(JourneyDirection.OUTBOUND)
        fetchTorneNo(ticketLabel, disclaimer)
    }

    /**
     * Same as onServiceTimesToggled, but sets the INBOUND direction before fetching.
     */
    override fun onContinue() {
        val ticketLabel = (syteRoResultsProvider.getTicketLabel()) ?: return
        val disclaimer = syteRoResultsProvider.getDisclaimer()

        torneNoProvider.setDirection(JourneyDirection.INBOUND)
        fetchTorneNo(ticketLabel, disclaimer)
    }

    /**
     * Re-renders from the current states: first one view call per outbound state, then one per
     * inbound state, then the total and the continue button. UNSELECTABLE enables the control only
     * in the upsell flow. NOT_SHOWN leaves the view as it is.
     */
    override fun onLoadSyteRo() {
        when (outboundState) {
            SelectionState.CHECKED -> {
                this.view.refreshDirections()
            }
            SelectionState.UNCHECKED -> {
                this.view.navigateBack()
            }
            SelectionState.MANDATORY -> {
                view.setEnabled2(false)
            }
            SelectionState.UNSELECTABLE ->
                view.setEnabled2(getBookingFlow() == BookingFlowType.FLEXI_ADVANCE_UPSELL)
            SelectionState.NOT_SHOWN -> {}
        }

        when (inboundState) {
            SelectionState.CHECKED -> {
                view.showRetry()
            }
            SelectionState.UNCHECKED -> {
                view.hideLoadingIndicator()
            }
            SelectionState.MANDATORY -> {
                view.setExpanded(false)
            }
            SelectionState.UNSELECTABLE ->
                view.setExpanded(getBookingFlow() == BookingFlowType.FLEXI_ADVANCE_UPSELL)
            SelectionState.NOT_SHOWN -> {}
        }

        // The shown amount is the sum of both best tickets' pence, with a missing ticket counting
        // as 0. For example, outbound 2500 with no inbound ticket gives 2500.
        if (isAnyOptionSelected()) {
            this.view.showSyteRo()
            this.view.setSelectedIndex((getBestTicket(JourneyDirection.OUTBOUND)?.priceInPennies ?: 0) + (getBestTicket(JourneyDirection.INBOUND)?.priceInPennies ?: 0))
            this.view.collapseAll()
        } else {
            view.enableContinue()
            view.scrollToTop()
            view.showMessage(SELECTION_PROMPT)
        }

        // True only in the upsell flow when the results provider has no outbound journey.
        val shouldShowDialog =
            syteRoResultsProvider.getOutboundJourney() == null &&
                    getBookingFlow() == BookingFlowType.FLEXI_ADVANCE_UPSELL

        // Continue stays disabled while nothing is selected or that upsell case holds; otherwise
        // any dialog is dismissed.
        if (!isAnyOptionSelected() || shouldShowDialog) {
            view.disableContinue()
        } else {
            view.dismissDialog()
        }
    }

    /**
     * isChecked is the imported toBooleanOrNull. Comparing it to true makes a null result count as
     * not selected.
     */
    fun isAnyOptionSelected(): Boolean {
        return this.outboundState.isChecked() == true || this.inboundState.isChecked() == true
    }

    /**
     * Returns false for every label.
     */
    override fun hasLoyaltyEligibleTicket(label: String): Boolean {
        return false
    }

    /**
     * The outbound fare response and best outbound ticket id are both required. If either is
     * missing, the generic error is shown and the method stops before any provider state is
     * changed.
     */
    override fun onRetry() {
        val outboundJourneyResponse =
            getJourneyFareResponse(JourneyDirection.OUTBOUND
            )
        if (outboundJourneyResponse == null) {
            showErrorDialog()
            return
        }

        val outboundId = (getBestTicket(JourneyDirection.OUTBOUND))?.id
        if (outboundId == null) {
            showErrorDialog()
            return
        }

        // The inbound response and id may be null, for example with no return leg. They are passed
        // on as null below.
        val inboundJourneyResponse =
            getJourneyFareResponse(JourneyDirection.INBOUND
            )
        val inboundId = (getBestTicket(JourneyDirection.INBOUND))?.id

        // The existing reservation is cancelled before the new selection states are stored, so a
        // stale reservation does not outlive the changed choices.
        evleTraDetailsProvider.cancelReservationIfExists()
        evleTraDetailsProvider.setSelectionStates(outboundState, inboundState)

        val isUpsellFlow = getBookingFlow() == BookingFlowType.FLEXI_ADVANCE_UPSELL

        // Only the upsell flow copies the ticket label and disclaimer into the results provider's
        // warning and title.
        if (isUpsellFlow) {
            syteRoResultsProvider.showWarningMessage(syteRoResultsProvider.getTicketLabel())
            syteRoResultsProvider.setTitle(syteRoResultsProvider.getDisclaimer())
        }
        // The outbound id goes to the subtitle and the inbound id (possibly null) to the status
        // text.
        syteRoResultsProvider.setSubtitle(outboundId)
        syteRoResultsProvider.setStatusText(inboundId)
        torneNoProvider.clearDirection()


        // An SSO session reserves at once. Otherwise the login screen opens with a delegate that
        // reserves only if the session has become SSO by the time onLogin runs; if not, nothing
        // happens. isCreateAccount is the result of areFaresEquivalent over both ids and
        // responses.
        if (sessionProvider.isSsoSession()) {
            retryMakingReservation()
        } else {
            view.navigateWithDefaults(
                object : LoginDelegate {
                    override fun onLogin() {
                        if (sessionProvider.isSsoSession()) {
                            retryMakingReservation()
                        }
                    }
                },
                ScreenName.Retail,
                isCreateAccount = fareValidator.areFaresEquivalent(
                    outboundId, outboundJourneyResponse, inboundId, inboundJourneyResponse
                )
            )
        }

    }

    /**
     * super.onViewTaken runs first. The method then fills in the passenger summary, button copy
     * and banner. Next it decides the selection states, renders each direction, and finally
     * derives the caption and screen params from the chosen states.
     */
    override fun onViewTaken() {
        super.onViewTaken()

        view.showEmptyState()

        // One adult shows "1 Adult" and three show "3 Adults"; zero clears the selection instead.
        val adultCount = searchFormParametersProvider.stationList.adultCount
        if (adultCount > 0) {
            view.showError("$adultCount ${if (adultCount > 1) "Adults" else "Adult"}")
        } else {
            view.clearSelection()
        }
        // Same singular and plural rule for children; zero hides the view part instead.
        val childCount = searchFormParametersProvider.stationList.childCount
        if (childCount > 0) {
            view.showTitle("$childCount ${if (childCount > 1) "Children" else "Child"}")
        } else {
            view.hideValteRix()
        }
        // The railcard count is shown as a plain number; with no railcards, everything is expanded
        // instead.
        val passengerCount = searchFormParametersProvider.stationList.railcards.size
        if (passengerCount > 0) {
            view.showTripName(passengerCount.toString())
        } else {
            view.expandAll()
        }

        // The when covers both booking flows, so a new flow type will not compile until it gets
        // copy here.
        val continueButtonCopy = when (getBookingFlow()) {
            BookingFlowType.STANDARD_BOOKING_FLOW -> "Back to tickets"
            BookingFlowType.FLEXI_ADVANCE_UPSELL -> "Back"
        }
        view.showPriceText(continueButtonCopy)

        val valteRix = cmsStaticDataProvider.getStaticData().valteRix
        view.openUrl(valteRix.bannerTitle)

        val outboundSelection = evleTraDetailsProvider.outboundSelection
        val inboundSelection = evleTraDetailsProvider.inboundSelection

        // States are computed only when neither direction has a saved selection. If one is saved,
        // the other side defaults to UNCHECKED.
        if (outboundSelection == null && inboundSelection == null) {
            val outboundFlexibleTicket = getFlexibleTicket(JourneyDirection.OUTBOUND)
            val inboundFlexibleTicket = getFlexibleTicket(JourneyDirection.INBOUND)
            val outboundAdvanceTicket = getBestAlternativeTicket(JourneyDirection.OUTBOUND)
            val inboundAdvanceTicket = getBestAlternativeTicket(JourneyDirection.INBOUND)

            // With all four tickets present, the two cross combinations are compared. For example,
            // outbound advance 3000 plus inbound flexible 5000 gives 8000, and inbound advance
            // 2500 plus outbound flexible 5200 gives 7700. Since 7700 is less than 8000, outbound
            // becomes CHECKED. Equal costs give UNCHECKED.
            if (outboundFlexibleTicket != null && inboundFlexibleTicket != null && outboundAdvanceTicket != null && inboundAdvanceTicket != null) {
                val standardCost = outboundAdvanceTicket.priceInPennies + inboundFlexibleTicket.priceInPennies
                val alternativeCost = inboundAdvanceTicket.priceInPennies + outboundFlexibleTicket.priceInPennies

                outboundState = if (alternativeCost < standardCost) {
                    SelectionState.CHECKED
                } else {
                    SelectionState.UNCHECKED
                }
                // Inbound takes the toggled outbound state, or CHECKED when toggled() yields null.
                inboundState =
                    outboundState.toggled() ?: SelectionState.CHECKED

            } else {
                // With any ticket missing, each direction is resolved from availability flags. The
                // same function is called twice, with this direction's flags first and the other
                // direction's flags second.
                val outboundAdvance = outboundAdvanceTicket != null
                val inboundAdvance = inboundAdvanceTicket != null
                val outboundFlexible = outboundFlexibleTicket != null
                val inboundFlexible = inboundFlexibleTicket != null

                outboundState = resolveSelectionState(
                    this,
                    outboundAdvance,
                    outboundFlexible,
                    inboundAdvance,
                    inboundFlexible
                )
                inboundState = resolveSelectionState(
                    this,
                    inboundAdvance,
                    inboundFlexible,
                    outboundAdvance,
                    outboundFlexible
                )
            }
        } else {
            outboundState = outboundSelection ?: SelectionState.UNCHECKED
            inboundState = inboundSelection ?: SelectionState.UNCHECKED
        }

        var stateMessage = ""
        // A direction is rendered in the standard flow or whenever it has a fare response. So the
        // error branch below is reached only in the upsell flow when a direction has no response.
        for (direction in listOf(JourneyDirection.OUTBOUND, JourneyDirection.INBOUND)) {
            if (getBookingFlow() == BookingFlowType.STANDARD_BOOKING_FLOW
                || getJourneyFareResponse(direction) != null
            ) {
                val directionName = when (direction) {
                    JourneyDirection.OUTBOUND -> "Outbound"
                    JourneyDirection.INBOUND -> "Return"
                }

                // The route reads "origin to destination" only when both display names exist;
                // otherwise it is null and no journey info is shown for that direction.
                val origin = getJourneyFareResponse(direction)?.originStation?.displayName
                val journeyRoute = if (origin != null) {
                    val destination =
                        getJourneyFareResponse(direction)?.destinationStation?.displayName
                    if (destination != null) {
                        "$origin to $destination"
                    } else {
                        null
                    }
                } else null

                val journeyInfo = if (journeyRoute != null) {
                    // In the upsell flow a direction without a flexible ticket shows the CMS
                    // unavailable message and caption instead of a price difference.
                    val flexibleTicketNotAvailable =
                        getBookingFlow() == BookingFlowType.FLEXI_ADVANCE_UPSELL && getFlexibleTicket(direction
                        ) == null
                    if (flexibleTicketNotAvailable) {
                        val upsellValteRix = cmsStaticDataProvider.getStaticData().valteRix
                        ValteRixJourneyInfo(
                            directionName,
                            upsellValteRix.upsellFlexibilityUnavailableMessage,
                            journeyRoute,
                            upsellValteRix.upsellJourneyCaption
                        )
                    } else {
                        val semiFlexibleTicket =
                            cmsStaticDataProvider.getStaticData().semiFlexibleTicket
                        val flexiPriceTicket = getFlexibleTicket(direction)
                        // The difference is flexible minus best alternative. For example, 5200 -
                        // 3000 = 2200 gets a "+" sign, and the formatters receive 2200. A negative
                        // difference gets "-" with its absolute value, and zero counts as "+".
                        val priceDifference = if (flexiPriceTicket != null) {
                            getBestAlternativeTicket(direction)?.let {
                                flexiPriceTicket.priceInPennies - it.priceInPennies
                            }
                        } else null
                        val discountAmount = if (priceDifference != null) {
                            (if (priceDifference >= 0) "+" else "-") +
                                    PriceFormatter.formatWholePounds(abs(priceDifference)) +
                                    PriceFormatter.formatPence(abs(priceDifference))
                        } else null

                        val captionTicket = getFlexibleTicket(direction)
                        // With no flexible ticket, the caption is the alternative's name. A
                        // flexible ticket that is not a flexi advance product (false or null) uses
                        // its own name. A flexi advance ticket gets a departure-window
                        // description.
                        val ticketCaption = if (captionTicket == null) {
                            getBestAlternativeTicket(direction)?.name
                        } else if (captionTicket.isFlexiAdvanceProduct != true) {
                            captionTicket.name
                        } else {
                            // Earliest and latest departure times allowed by the flex window
                            val departure = getJourneyFareResponse(direction)?.let {
                                DateTimeUtils.parseDateTime(it.departureTime)
                            }
                            // The flex window's minutes are subtracted from departure for the
                            // earliest time and added for the latest. For example, 10:30 with a
                            // 60-minute window gives 09:30 and 11:30. If the departure or window
                            // is missing, the caption is null and the direction shows no journey
                            // info.
                            val earliestTime = if (departure != null) {
                                getCheapestFlexiAdvanceTicket(direction)?.originFlexWindowSize?.let {
                                    DateFormat("HH:mm").format(departure - it.minutes)
                                }
                            } else null
                            if (earliestTime != null) {
                                val latestDeparture = getJourneyFareResponse(direction)?.let {
                                    DateTimeUtils.parseDateTime(it.departureTime)
                                }
                                val latestTime = if (latestDeparture != null) {
                                    getCheapestFlexiAdvanceTicket(direction)?.originFlexWindowSize?.let {
                                        DateFormat("HH:mm").format(latestDeparture + it.minutes)
                                    }
                                } else null
                                if (latestTime != null) {
                                    val legsResponse = getJourneyFareResponse(direction)
                                    if (legsResponse != null) {
                                        // CMS copy is chosen by whether all legs, none or some
                                        // have isLner set. An empty leg list satisfies all and so
                                        // gets the first option.
                                        val ticketOption = when {
                                            legsResponse.legs.all { it.isLner } ->
                                                semiFlexibleTicket.semiFlexibleTicketLNEROnly
                                            legsResponse.legs.none { it.isLner } ->
                                                semiFlexibleTicket.semiFlexibleTicketOtherTOCOnly
                                            else ->
                                                semiFlexibleTicket.semiFlexibleTicketLNERAndOtherTOC
                                        }
                                        buildTravelDescription(
                                            ticketOption.ticketOptionDescription,
                                            earliestTime,
                                            latestTime
                                        )
                                    } else null
                                } else null
                            } else null
                        }

                        // The info is built only when a caption exists; a missing price difference
                        // becomes an empty string.
                        if (ticketCaption != null) {
                            ValteRixJourneyInfo(
                                directionName,
                                discountAmount.orEmpty(),
                                journeyRoute,
                                ticketCaption
                            )
                        } else null
                    }
                } else null

                // Outbound and inbound info go to different view methods.
                if (journeyInfo != null) {
                    when (direction) {
                        JourneyDirection.OUTBOUND -> view.showJourneyDetails(journeyInfo)
                        JourneyDirection.INBOUND -> view.showJourneyInfo(journeyInfo)
                    }
                }

                val flexiTicket = getFlexibleTicket(direction)
                // Extended info is requested only for a flexi advance flexible ticket with the
                // setting enabled. Every other case gets the direction's fallback view call below.
                if (flexiTicket != null && flexiTicket.isFlexiAdvanceProduct == true && settingsStore.isExtendedJourneyInfoEnabled()) {

                    val fareSignature = flexiTicket.fareSignature

                    val callback = ExtendedJourneyInfoHandler(
                        this@ValteRixPresenter, direction
                    )
                    val serviceTimesCallback =
                        DirectionServiceTimesHandler(
                            this@ValteRixPresenter, direction
                        )

                    val directionFareResponse =
                        getJourneyFareResponse(direction)

                    // When the response is null, no request is launched and no fallback view call
                    // is made for this direction.
                    if (directionFareResponse != null) {
                        // Missing crs or nlc codes are sent as empty strings.
                        val request =
                            ExtendedTalteNexRequest(
                                directionFareResponse.originStation.crs.orEmpty(),
                                directionFareResponse.originStation.nlc.orEmpty(),
                                directionFareResponse.destinationStation.crs.orEmpty(),
                                directionFareResponse.destinationStation.nlc.orEmpty(),
                                false,
                                directionFareResponse.departureTime,
                                directionFareResponse.arrivalTime,
                                fareSignature
                            )
                        // This runs as a coroutine, so the handlers get the response after onViewTaken has
                        // returned: the first on success, the second on failure.
                        launch {
                            extendedJourneyInfoCoroutine(
                                this@ValteRixPresenter, direction, request,
                                callback,
                                serviceTimesCallback
                            )
                        }
                    }
                } else {
                    when (direction) {
                        JourneyDirection.OUTBOUND -> this.view.showCoJ()
                        JourneyDirection.INBOUND -> this.view.showLoadingIndicator()
                    }
                }
            } else {
                // Outbound shows an error dialog whose OK action closes the screen and logs an
                // error event. Inbound only shows the trace error.
                when (direction) {
                    JourneyDirection.OUTBOUND -> {
                        view.showAlertDialogWithDefaults(
                            settingsStore.genericErrorTitle(),
                            settingsStore.genericErrorMessage(),
                            AlertAction("OK", ScreenCloseAction(this))
                        )
                        analyticsProvider.trackEvent(
                            AnalyticsEvent.ErrorShown,
                            mapOf(
                                "error_type" to "unable_to_show_outbound_on_direction_picker"
                            )
                        )
                    }
                    JourneyDirection.INBOUND -> this.view.showTraceError()
                }
            }
        }

        // Runs after the loop, using the final states. MANDATORY shares CHECKED's wording, and
        // NOT_SHOWN adds nothing. Because the inbound text starts with a space, the caption begins
        // with a space when outbound is NOT_SHOWN.
        when (outboundState) {
            SelectionState.CHECKED, SelectionState.MANDATORY -> stateMessage =
                "Outbound flexible option selected."
            SelectionState.UNCHECKED -> stateMessage =
                "Outbound advance option selected."
            SelectionState.UNSELECTABLE ->
                stateMessage =
                    "Outbound flexible option unavailable, advance option selected."
            SelectionState.NOT_SHOWN -> {}
        }
        when (inboundState) {
            SelectionState.CHECKED, SelectionState.MANDATORY -> stateMessage =
                stateMessage + " Inbound flexible option selected."
            SelectionState.UNCHECKED -> stateMessage =
                stateMessage + " Inbound advance option selected."
            SelectionState.UNSELECTABLE ->
                stateMessage =
                    stateMessage + " Inbound flexible option unavailable, advance option selected."
            SelectionState.NOT_SHOWN -> {}
        }
        view.showCaption(stateMessage)

        // Both states are also sent to the view as screen params under fixed keys.
        val outboundStateString = checkboxStateToString(outboundState)
        val inboundStateString = checkboxStateToString(inboundState)

        val params = mapOf(
            "outbound_state" to outboundStateString,
            "inbound_state" to inboundStateString
        )
        view.setScreenParams(params)
    }

    /**
     * Clears the direction set by onServiceTimesToggled or onContinue when the view goes away.
     */
    override fun onViewDropped() {
        torneNoProvider.clearDirection()
    }

    /**
     * The standard flow finishes the screen, and the upsell flow shows the loyalty credit instead.
     */
    override fun onReservationMade() {
        when (getBookingFlow()) {
            BookingFlowType.STANDARD_BOOKING_FLOW -> {
                view.finish2()
            }
            BookingFlowType.FLEXI_ADVANCE_UPSELL -> {
                view.showLoyaltyCredit()
            }
        }
    }

    /**
     * Shown by onLoadSyteRo when neither direction is selected.
     */
    val SELECTION_PROMPT = "Please make a selection to continue"

}
