/*
 * Builds and shows the list of ticket options for the journey chosen in the fare search results,
 * and handles the taps on that list. onFirstAttach stores the outbound fare response and records
 * the tab mode in evleTraDetails.dorraDex; it must run before onViewTaken, which returns early
 * until that response is stored. onViewTaken calls showTicketOptionsNow, which asks each
 * TicketStrategy for a fare, may add an upgrade fare, marks the cheapest options, then drops
 * duplicates and sorts or filters the list. showTicketOptions logs analytics, stores the result in
 * currentTicketOptions and shows the tabs. The tap handlers look options up in
 * currentTicketOptions by id, and replaceTicketOption swaps one entry and redraws the list.
 */
package ticket.selection

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics2.ScreenName
import app.booking.ReservationHelper
import app.booking.ReservationHelperImpl
import app.booking.capitalizeFirst
import app.booking.minDiningOption
import app.booking.minDiningOptionOfLegs
import app.booking.minDiningOptionDetails
import app.booking.minDiningOption as minOfDiningOptions
import app.booking.ui.DismissibleBannerContentWithDynamicMessage
import app.booking.ui.WebViewParameters
import io.ktor.http.Url
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataCache as CmsStaticDataCacheImpl
import app.util.AnalyticsUtils
import app.util.DiscountUtils
import app.util.SearchRequests
import app.common.TicketPriceUtils
import app.concurrency.RunnerContextImpl as RunnerContext
import app.config.ConfigManager
import app.config.ConfigManagerImpl
import app.valterix.BookingFlowType
import app.sytero.alternatetrains.FareSelectionState
import app.sytero.alternatetrains.FareSelectionState as FareSelectionStateImpl
import app.fenveno.BestAvailableStrategy
import app.fenveno.StandardFareRules as CheapestStandard
import app.fenveno.ClassScopedCmsStrategy
import app.fenveno.TicketClassFareRules as CompetingFareStrategy
import app.fenveno.FirstClassFareRules
import app.fenveno.FirstClassFlexiStrategy
import app.fenveno.ClassScopedCmsStrategy as FullyFlexibleStrategy
import app.fenveno.MobileFirstClassFareRules
import app.fenveno.MobileFlexibleFareRules
import app.fenveno.StandardAndFirstFlexiStrategy
import app.fenveno.StandardClassFlexiStrategy
import app.fenveno.TicketStrategy
import journeyinfo2.ExpansionState
import app.journey.JourneyRepository
import app.journey.NetworkJourneyRepository as JourneyRepositoryImpl
import confirmation.EvleTraDetails as EvleTraDetailsProvider
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeState
import confirmation.UpgradeStateImpl
import loyalty.LoyaltyCreditStore as LoyaltyCreditProvider
import loyalty.LoyaltyCreditProvider as LoyaltyCreditProviderImpl
import app.presenter.PresenterStateException
import app.restrictions.TorneNoProvider
import app.restrictions.TorneNoProviderImpl
import app.search2.SearchFormPresenter
import app.search2.SearchFormPresenter as SearchFormPresenterImpl
import app.synorio.SynorioUserSession as SessionProvider
import app.synorio.SessionManagerImpl as SessionProviderImpl
import app.session2.SessionManagerImpl
import app.ticket.TicketAvailability
import app.trace.NetworkTraceRepository
import app.util.NullSafety
import core.model.extendedTalteNex.ExtendedTalteNexRequest
import core.model.sytero.DiscountType
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType
import core.model.sytero.UpgradeType
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails
import javax.inject.Inject
import kotlinx.coroutines.launch
import ticket.selection.TicketResponsePair as FareOption
import ticket.selection.TicketOptionUpgradeDetails as UpgradeInfo
import ticket.selection.FareIdPair as TicketOptionKey
import ticket.selection.SingleTicketWithDefinition as TicketCandidate
import ticket.selection.TicketOptionDiscount as DiscountInfo
import ticket.selection.TicketOptionDirectionDescription as TicketOptionCode
import unnamed.ticketTypeCode

/**
 * Takes concrete implementations and passes twelve of its sixteen arguments to
 * TicketSelectionPresenter. The other four are the restrictions provider, the two search-form
 * helpers and the journey repository, which only this class uses.
 */
class TicketTypeSelectionPresenter @Inject constructor(
    sessionProvider: SessionProviderImpl,
    dispatchers: RunnerContext,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManagerImpl,
    syteRoResultsProvider: FareSelectionStateImpl,
    torneNoProvider: TorneNoProviderImpl,
    searchFormWebUrlBuilder: SearchRequests,
    searchFormParametersProvider: SearchFormPresenterImpl,
    cmsStaticDataProvider: CmsStaticDataCacheImpl,
    loyaltyCreditProvider: LoyaltyCreditProviderImpl,
    reservationHelper: ReservationHelperImpl,
    cojDetailsProvider: UpgradeStateImpl,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    journeyRepository: JourneyRepositoryImpl,
    traceRepository: NetworkTraceRepository
) : TicketSelectionPresenter(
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
     * Each constructor argument is kept again under its interface type, and the rest of this class
     * reads these fields rather than the parameters.
     */
    val sessionProvider: SessionProvider = sessionProvider
    val analyticsTracker: AnalyticsTracker = analyticsProvider
    val configRepository: ConfigManager = configManager
    val syteRoResults: FareSelectionState = syteRoResultsProvider
    val torneNo: TorneNoProvider = torneNoProvider
    private val searchFormUrlBuilder: SearchRequests = searchFormWebUrlBuilder
    private val searchFormParametersProvider: SearchFormPresenter = searchFormParametersProvider
    internal val cmsStaticData: CmsStaticDataCache = cmsStaticDataProvider
    private val loyaltyCredit: LoyaltyCreditProvider = loyaltyCreditProvider
    private val reservationHelper: ReservationHelper = reservationHelper
    private val cojDetails: UpgradeState = cojDetailsProvider
    private val evleTraDetails: EvleTraDetailsProvider = evleTraDetailsProvider
    internal val journeyRepository: JourneyRepository = journeyRepository

    /**
     * Holds the options most recently shown. Every tap handler searches it by outbound id, so it
     * must match the rendered list. showTicketOptions and replaceTicketOption replace it as a
     * whole and never change it in place.
     */
    internal var currentTicketOptions = emptyList<PresenterTicketOption>()
    /**
     * These start at NONE or "None" and are recomputed by showTicketOptionsNow. The inbound pair
     * changes only in the return branch, so a one-way search keeps the initial inbound values that
     * showUpgradeOption reads.
     */
    private var outboundDiningOption = EvreFenOption.NONE
    private var inboundDiningOption = EvreFenOption.NONE
    private var outboundDiningDetails = EvreFenOptionDetails("None", null)
    private var inboundDiningDetails = EvreFenOptionDetails("None", null)
    /**
     * Only onContinueClicked sets this, and nothing here sets it back to false. Only the one-way
     * branch of showTicketOptionsNow reads it.
     */
    private var showAllFares = false
    /**
     * The order of this list maps tab positions to classes: position 0 is STANDARD and position 1
     * is FIRST. Both classForPosition and countTicketsRemaining rely on that order.
     */
    private val ticketClasses = listOf(TicketClass.STANDARD, TicketClass.FIRST)
    /**
     * Only onFirstAttach assigns this, and only when the search results hold an outbound journey.
     * Reading it earlier through getOutboundFareResponse throws
     * UninitializedPropertyAccessException, so onViewTaken checks isInitialized first.
     */
    private lateinit var outboundJourneyFareResponse: JourneyFareResponse
    /**
     * Stays null until the first automatic pre-selection in separate-tabs mode. Once set, it stops
     * later showTicketOptions calls from pre-selecting again. onTicketClassChanged does not update
     * it.
     */
    private var selectedTicketClass: TicketClass? = null
    /**
     * The lowest first-class price in pennies, captured during that one pre-selection. onViewTaken
     * reports it rounded up to whole units.
     */
    private var firstClassFromPrice: Int? = null

    /**
     * Each strategy is created once and reused. filterByOptionDefinitions and its indexOf ordering
     * compare against these same instances, so a fresh instance built elsewhere would not match.
     */
    private val cheapestStandardOption = CheapestStandard(configRepository)
    private val cheapestFirstOption = FirstClassFareRules(configRepository)
    private val bestAvailableOption = BestAvailableStrategy(configRepository)
    private val flexibleOption = StandardAndFirstFlexiStrategy(
        configRepository,
        syteRoResults
    )
    /**
     * fullyFlexibleOption, mixAndMatchOption and defaultTicketOption are all
     * ClassScopedCmsStrategy, which is also imported as FullyFlexibleStrategy. The `is
     * FullyFlexibleStrategy` checks below therefore match all three of them.
     */
    private val fullyFlexibleOption = ClassScopedCmsStrategy(
        configRepository,
        cmsStaticData,
        0
    )
    private val flexibleStandardOption =
        StandardClassFlexiStrategy(configRepository, syteRoResults)
    private val flexibleFirstOption =
        FirstClassFlexiStrategy(configRepository, syteRoResults)
    private val mixAndMatchOption = ClassScopedCmsStrategy(
        configRepository,
        cmsStaticData,
        2
    )
    private val defaultTicketOption = ClassScopedCmsStrategy(
        configRepository,
        cmsStaticData,
        1
    )
    private val firstClassUpgradeOption = MobileFirstClassFareRules(configRepository, cmsStaticData)
    private val flexibleUpgradeOption =
        MobileFlexibleFareRules(configRepository, cmsStaticData)
    /**
     * getTicketOptionDefinitions picks one of these three lists. separateTabsList holds the same
     * six strategies, in the same order, as the allow-list in filterByOptionDefinitions.
     */
    private val mixedTicketOptions: List<TicketStrategy> = listOf(
        cheapestStandardOption,
        flexibleOption,
        cheapestFirstOption
    )
    private val ticketOptionsList: List<TicketStrategy> = listOf(
        cheapestStandardOption,
        flexibleOption,
        cheapestFirstOption,
        fullyFlexibleOption
    )
    private val separateTabsList: List<TicketStrategy> = listOf(
        cheapestStandardOption,
        cheapestFirstOption,
        flexibleStandardOption,
        flexibleFirstOption,
        mixAndMatchOption,
        defaultTicketOption,
    )
    /**
     * Tried only when no strategy in the chosen list produced a fare for a return search.
     */
    private val flexibleTabs = listOf(bestAvailableOption)

    /**
     * Records the chosen ids in the shared search results before anything else, so that the login
     * callback, the reservation retry and the next screen all see the same selection. If no option
     * matches, isFlexi falls back to false and the flow takes the login-or-reserve path.
     */
    override fun onUpgradeSelected(outboundId: String, inboundId: String?) {
        syteRoResults.setSubtitle(outboundId)
        syteRoResults.setStatusText(inboundId)
        val ticketOptions = currentTicketOptions
        val flexiEnabled = configRepository.isFlexiEnabled()
        TicketOptionAnalytics.logSelected(
            analyticsTracker, ticketOptions, outboundId, inboundId, flexiEnabled)
        // For a one-way option, a null inboundId matches because `it.inbound?.id` is also null.
        val option = currentTicketOptions.find {
            it.outbound.id == outboundId && it.inbound?.id == inboundId
        }
        val definition = option?.ticketOptionDefinition
        val isFlexi = definition?.isSemiFlexEligible(
            option.outbound,
            getOutboundFareResponse(),
            getInboundFareResponse())
            ?: false
        if (isFlexi) {
            // The booking flow type is set before hideSmartSave so the next step reads the
            // standard flow.
            evleTraDetails.paymentState = BookingFlowType.STANDARD_BOOKING_FLOW
            view.hideSmartSave()
        } else if (sessionProvider.isLoggedIn()) {
            retryMakingReservation()
        } else {
            // Guests are asked to sign in. The selected ids are already stored, so booking can
            // resume after login.
            view.showLogin(
                ReloadCallback(this),
                ScreenName.Retail)
        }
    }

    /**
     * Only the one-way branch of the rebuild changes. There every outbound ticket is appended,
     * while a return search rebuilds the same list.
     */
    override fun onContinueClicked() {
        analyticsTracker.trackEvent(AnalyticsEvent.TicketSelectionShowAllFaresSelected)
        showAllFares = true
        showTicketOptionsNow()
    }

    /**
     * Moves the option's flexi-advance services panel between states. COLLAPSED goes to EXPANDED
     * when services are already loaded, or to UNAVAILABLE when they are not. EXPANDED or
     * UNAVAILABLE goes back to COLLAPSED, and null starts a fetch. If no option has this outbound
     * id, the copies are null, so replaceTicketOption keeps the list unchanged but still redraws
     * it.
     */
    override fun onTicketSelected(outboundId: String, state: ExpansionState?) {
        val ticketOption = currentTicketOptions.find { it.ticketOption.outboundId == outboundId }

        when (state) {
            ExpansionState.COLLAPSED -> {
                // This is true only when the services list exists and has at least one entry. A
                // null flexiAdvanceInfo or a null or empty list counts as false.
                val hasValidExpandState = (ticketOption?.ticketOption?.flexiAdvanceInfo?.flexiAvailableServices?.isNotEmpty() == true)

                if (hasValidExpandState) {
                    val updatedTicket = ticketOption?.copy(
                        ticketOption = ticketOption.ticketOption.copy(
                            flexiAdvanceInfo = ticketOption.ticketOption.flexiAdvanceInfo?.copy(
                                availableServicesState = ExpansionState.EXPANDED
                            )
                        )
                    )
                    replaceTicketOption(outboundId, updatedTicket)
                } else {
                    markTicketUnavailable(outboundId, ticketOption)
                }
            }

            ExpansionState.EXPANDED, ExpansionState.UNAVAILABLE -> {
                val updatedTicket = ticketOption?.copy(
                    ticketOption = ticketOption.ticketOption.copy(
                        flexiAdvanceInfo = ticketOption.ticketOption.flexiAdvanceInfo?.copy(
                            availableServicesState = ExpansionState.COLLAPSED
                        )
                    )
                )
                replaceTicketOption(outboundId, updatedTicket)
            }

            null -> {
                // The fetch is silently skipped when there is no outbound journey, or when zero or
                // more than one ticket carries this id, because singleOrNull returns null in both
                // cases.
                val journey = syteRoResults.getOutboundJourney() ?: return
                val response = journey.tickets.singleOrNull { it.id == outboundId } ?: return
                val token = response.fareSignature

                // A missing CRS or NLC code is sent as an empty string, not as null.
                val request = ExtendedTalteNexRequest(
                    journey.originStation.crs ?: "",
                    journey.originStation.nlc ?: "",
                    journey.destinationStation.crs ?: "",
                    journey.destinationStation.nlc ?: "",
                    false,
                    journey.departureTime,
                    journey.arrivalTime,
                    token)

                // Runs in the presenter's own coroutine scope. The result is applied by
                // showExtendedTalteNex, which looks the option up again by id, because the list
                // may have been replaced while the request was in flight.
                launch {
                    val information = journeyRepository.fetchExtendedTalteNex(request)
                    showExtendedTalteNex(outboundId, information)
                }
            }
        }
    }

    /**
     * Maps the class to the analytics item id before the tab switch, so the event is logged even
     * if selectTicketClass fails afterwards.
     */
    override fun onTicketClassChanged(tc: TicketClass) {
        val classValue = when (tc) {
            TicketClass.FIRST -> "first_class"
            TicketClass.STANDARD -> "standard_class"
        }

        analyticsTracker.trackEvent(
            AnalyticsEvent.SelectContent, mapOf(
            "content_type" to "product_selection_ticket_class_tab",
            "item_id" to classValue)
        )

        selectTicketClass(tc)
    }

    /**
     * Same id recording and lookup as onUpgradeSelected. The analytics event is sent only when a
     * matching option exists, but the restrictions are fetched either way.
     */
    override fun onOptionSelected(outboundId: String, s1: String?) {
        syteRoResults.setSubtitle(outboundId)
        syteRoResults.setStatusText(s1)

        val selectedTicketOption = currentTicketOptions.find {
            it.outbound.id == outboundId && it.inbound?.id == s1
        }

        selectedTicketOption?.let {
            val optionName = TicketOptionAnalytics.buildOptionName(it)
            analyticsTracker.trackEvent(
                AnalyticsEvent.SelectContent, mapOf(
                "content_type" to "product_selection_ticket_restrictions",
                "item_id" to optionName)
            )
        }

        // The restrictions of the selection recorded in the fare search results are fetched, then shown.
        fetchTorneNo()
    }

    /**
     * Calls the same view method as the failure path in onFirstAttach.
     */
    override fun onBackPressed() {
        view.showLoyaltyCredit()
    }

    /**
     * Returns null when the ticket has no discounts list, or when the amount to pay equals the
     * original price. For example, an original price of 5000 with 4200 to pay gives
     * DiscountInfo(5000, hasPromotion). The amount to pay depends on the smart-save flag.
     */
    private fun createPriceDrop(ticket: TicketResponse): DiscountInfo? {
        val discountList = ticket.pricingItem.discounts ?: return null
        val originalPriceInPennies = ticket.originalPriceInPennies
        val discountedPrice = ticket.getTotalToPayInPennies(configRepository.isSmartSaveEnabled())
        return if (originalPriceInPennies != discountedPrice) DiscountInfo(
            originalPriceInPennies, DiscountUtils.hasPromotion(discountList)
        ) else null
    }

    /**
     * Used only in separate-tabs mode. Options built from strategies outside these six, such as
     * the two upgrade definitions, are dropped. The rest are ordered by their strategy's position
     * here, and sortedBy is stable, so options from the same strategy keep their relative order.
     */
    private fun filterByOptionDefinitions(options: List<PresenterTicketOption>):
        List<PresenterTicketOption> {
        val allowedOptionDefinitions = listOf<TicketStrategy>(
            cheapestStandardOption,
            cheapestFirstOption,
            flexibleStandardOption,
            flexibleFirstOption,
            mixAndMatchOption,
            defaultTicketOption)
        val matching = options.filter { it.ticketOptionDefinition in allowedOptionDefinitions }
        return matching.sortedBy { allowedOptionDefinitions.indexOf(it.ticketOptionDefinition) }
    }

    /**
     * A null result sends showTicketOptionsNow down its one-way branch.
     */
    internal fun getInboundFareResponse(): JourneyFareResponse? =
        syteRoResults.getSelectedJourney()

    internal fun getOutboundFareResponse(): JourneyFareResponse = outboundJourneyFareResponse

    /**
     * Worked cases: separate tabs gives the six-entry list. A return journey with the fully
     * flexible option enabled gives four. Every other case, including any one-way search outside
     * separate-tabs mode, gives the three mixed strategies.
     */
    private fun getTicketOptionDefinitions(): List<TicketStrategy> {
        return when {
            isSeparateTabsMode -> separateTabsList
            !isSeparateTabsMode && syteRoResults.isReturnJourney() && configRepository.isFullyFlexibleOptionEnabled() -> ticketOptionsList
            else -> mixedTicketOptions
        }
    }

    /**
     * Read afresh on each access from evleTraDetails. Its value is set in onFirstAttach, so
     * earlier reads see whatever that shared object already holds.
     */
    private val isSeparateTabsMode
        get() = evleTraDetails.dorraDex == TicketTabMode.SEPARATE_STANDARD_AND_FIRST_TABS

    /**
     * Matches only on the outbound id, so a ticket that appears only as the inbound leg of a shown
     * option counts as not shown.
     */
    private fun TicketResponse.isShownIn(presenterTicketOptions: List<PresenterTicketOption>): Boolean =
        presenterTicketOptions.any { id == it.ticketOption.outboundId }

    // Fully flexible options are moved behind all other options
    private fun sortFlexibleTicketsLast(options: List<PresenterTicketOption>): List<PresenterTicketOption> =
        options.filter { it.ticketOptionDefinition !is FullyFlexibleStrategy } +
            options.filter { it.ticketOptionDefinition is FullyFlexibleStrategy }

    /**
     * False when there is no search response, when its inbound list is null, or when that list is
     * empty.
     */
    private fun hasInboundJourneys() = syteRoResults.getSyteRoResponse()?.inboundJourneys?.isNotEmpty() == true

    /**
     * Builds a single-leg option. The price comes from the strategy's best price with no inbound
     * ticket, and dining details appear only on first-class tickets. The upgrade flag is set for
     * the two upgrade definitions unless the option is already the cheapest. flexiAdvanceInfo is
     * kept only while flexi advance is enabled.
     */
    private fun createTicketOption(
        ticket: TicketResponse,
        ticketOptionDefinition: TicketStrategy,
        diningOption: EvreFenOption,
        diningDetails: EvreFenOptionDetails,
        upgradeDetails: UpgradeInfo?,
        isCheapest: Boolean
    ): PresenterTicketOption {
        // The title takes the ticket's own type, while buildReturnOption forces RETURN. The first
        // letter is then upper-cased.
        val title = ticketOptionDefinition.buildTicketTitle(
            ticket,
            ticket.ticketType,
            isCheapest).capitalizeFirst()
        val restrictions = ticketOptionDefinition.describeTicket(ticket)
        val ticketOptionCode = TicketOptionCode(ticketTypeCode(ticket), restrictions)
        // Asked once per option. That means one credit lookup per ticket, made while the list is
        // built.
        val isLoyaltyCreditEligible: Boolean = isLoyaltyCreditApplicable(ticket.isValidForLoyaltyCredit)
        return PresenterTicketOption(
            TicketOption(
                ticket.id,
                title,
                ticketOptionDefinition.getBestPriceInPennies(
                    ticket,
                    null,
                    getOutboundFareResponse(),
                    getInboundFareResponse()),
                ticket.pricingItem.deltaFareInPennies,
                ticket.pricingItem.includedAdminFeeInPennies,
                createPriceDrop(ticket),
                ticketOptionCode,
                null,
                TicketAvailability.format(ticket.ticketsRemaining).orEmpty(),
                if (ticket.isFirstClass) diningOption else EvreFenOption.NONE,
                if (ticket.isFirstClass) diningDetails else EvreFenOptionDetails("None", null),
                isCheapest,
                (ticketOptionDefinition is MobileFirstClassFareRules || ticketOptionDefinition is MobileFlexibleFareRules) && !isCheapest,
                null,
                isLoyaltyCreditEligible,
                ticket.ticketClass,
                showsFromTextAbovePriceText = ticketOptionDefinition.isFlexiEligible(ticket, getOutboundFareResponse(), getInboundFareResponse()) && configRepository.isFlexiDigitalEnabled(),
                flexiAdvanceInfo = ticketOptionDefinition.buildSemiFlexSummary(cmsStaticData.getStaticData().flexiAdvanceInfoMessages,
                ticket, null, getOutboundFareResponse() , getInboundFareResponse()).takeIf { configRepository.isFlexiAdvanceEnabled() }),
            ticket,
            ticketOptionDefinition = ticketOptionDefinition,
            upgradeDetails = upgradeDetails,
            isDigitalFlexing =
                    ticket.isIncludedInOriginalTicket == true && configRepository.isSmartSaveEnabled()
        )
    }

    /**
     * Shows the other trains the option's flexible ticket allows, expanded; a failed fetch leaves
     * the option as it is.
     */
    private fun showExtendedTalteNex(outboundId: String, information: app.booking.ui.Result<core.model.extendedTalteNex.ExtendedTalteNexResponse>) {
        // A non-Success result, or a Success with null journeys, returns before anything changes.
        // Each journey is turned into a display model with PriceFormatter.
        val services = (information as? app.booking.ui.Result.Success<core.model.extendedTalteNex.ExtendedTalteNexResponse>)?.data?.journeys?.map { app.util.PriceFormatter.toDisplayModel(it) } ?: return
        // The option may have disappeared if the list was rebuilt while the fetch ran, and then
        // the result is discarded.
        val option = currentTicketOptions.find { it.ticketOption.outboundId == outboundId } ?: return
        // When the option has no flexiAdvanceInfo, the safe call yields null, so the fetched
        // services are not stored anywhere.
        replaceTicketOption(outboundId, option.copy(ticketOption = option.ticketOption.withFlexiAdvanceInfo(
            option.ticketOption.flexiAdvanceInfo?.copy(flexiAvailableServices = services, availableServicesState = ExpansionState.EXPANDED))))
    }

    /** The upgrade a fare's tickets offer: to a flexible fare or to first class; null when they name none. */
    private fun upgradeDefinitionFor(fare: FareOption): app.fenveno.UpgradeDetails2? =
        when (fare.outbound.upgradeDetails?.upgradeType ?: fare.inbound?.upgradeDetails?.upgradeType) {
            // The outbound leg's upgrade type takes priority. The inbound type is consulted only
            // when the outbound has none, and any type other than FLEXIBLE maps to the first-class
            // definition.
            UpgradeType.FLEXIBLE -> flexibleUpgradeOption
            null -> null
            else -> firstClassUpgradeOption
        }

    /**
     * Returns the first ticket with that fare id, or null when none has it.
     */
    private fun findTicketByFareId(response: JourneyFareResponse, fareId: String): TicketResponse? =
        response.tickets.firstOrNull { it.fareId == fareId }

    /**
     * Only this method sets UNAVAILABLE, which the companion helper isTicketUnavailable then
     * detects. A null option, or an option without flexiAdvanceInfo, leaves the list as it is.
     */
    internal fun markTicketUnavailable(
        outboundId: String,
        ticketOption: PresenterTicketOption?
    ) {
        replaceTicketOption(
            outboundId = outboundId,
            replacement = ticketOption?.copy(ticketOption = ticketOption.ticketOption.copy(flexiAdvanceInfo = ticketOption.ticketOption.flexiAdvanceInfo?.copy(availableServicesState = ExpansionState.UNAVAILABLE)))
        )
    }

    /**
     * Returns false when there is no user info, when either loyalty flag is off, when the user is
     * not OPTED_IN, or when the ticket is not eligible. Otherwise it adds the two balances: a
     * joining balance of 0 plus a credit of 150 gives true, while 0 plus 0 gives false.
     */
    private fun isLoyaltyCreditApplicable(isValidForLoyaltyCredit: Boolean): Boolean {
        val loyaltyUserInfo = sessionProvider.getUserInfo()

        if (loyaltyUserInfo == null) {
            return false
        }
        if (!(configRepository.isLoyaltyEnabled()
                    && configRepository.isLoyaltyCreditEnabled()
                    && loyaltyUserInfo.loyaltyStatus == SessionProvider.OptInStatus.OPTED_IN
                    && isValidForLoyaltyCredit)) {
            return false
        }

        // A null result, meaning no credit data is available yet, counts as not eligible.
        val creditData = loyaltyCredit.getCreditOrRefreshInBackground()
        if (creditData != null) {
            val lb = creditData.joiningBalanceInPennies
            val cb = creditData.creditBalanceInPennies
            return cb + lb > 0
        }
        return false
    }

    /**
     * Uses exact equality in pennies, so tied prices mark several options as cheapest. In
     * separate-tabs mode each class is compared with its own minimum: a first-class 6000 against
     * unflexedFirst 6000 is true. In a single section, the same 6000 against an overall minimum of
     * 2500 is false.
     */
    private fun isCheapestForClass(
        price: Int,
        kind: TicketClass,
        unflexedStandard: Int?,
        unflexedFirst: Int?,
        unflexedOverall: Int?
    ): Boolean {
        return if (isSeparateTabsMode && kind == TicketClass.STANDARD)
            unflexedStandard != null && price == unflexedStandard
        else if (isSeparateTabsMode && kind == TicketClass.FIRST)
            unflexedFirst != null && price == unflexedFirst
        else unflexedOverall != null && price == unflexedOverall
    }

    /**
     * Acts only when the search has inbound journeys. It then calls showNoTickets, and, when no
     * upgrade is available, also logs the event and calls showError.
     */
    internal fun showMixAndMatchIfAvailable() {
        if (hasInboundJourneys()) {
            val ticketOptionView = view
            ticketOptionView.showNoTickets()
            if (!cojDetails.isUpgradeAvailable) {
                analyticsTracker.trackEvent(AnalyticsEvent.TicketSelectionMixAndMatchShown)
                ticketOptionView.showError()
            }
        }
    }

    /**
     * Runs in four steps, in order: the smart-save banner, then per-option analytics, then storing
     * the list, and finally the tabs and the one-time class pre-selection.
     */
    private fun showTicketOptions(ticketOptions: List<PresenterTicketOption>) {
        if (!syteRoResults.isComplete() && !cojDetails.isUpgradeAvailable) {
            // The banner needs three things: incomplete search results, no upgrade available, and
            // at least one option with a smart-save discount. It also needs smart-save data in the
            // cached CMS data, which is read without a fetch.
            val hasSmartSave = ticketOptions.any { it.ticketOption.discount?.isSmartSaveDiscount == true }
            if (hasSmartSave) {
                cmsStaticData.getCachedStaticData()?.smartSave?.let { smartSave ->
                    analyticsTracker.trackEvent(
                        AnalyticsEvent.ViewSmartSaveDiscount, mapOf("promotion_id" to "smart_save"))

                    // Without a more-info URL, the link text stays null.
                    val ctaText = smartSave.saveMoreInfoUrl?.let { "Find out more" }

                    val banner = DismissibleBannerContentWithDynamicMessage(
                        1,
                        title = smartSave.introTitleMessage,
                        htmlText = smartSave.introBodyMessage,
                        linkText = ctaText,
                        onLinkTapped = OpenSmartSaveInfoAction(this, smartSave),
                        onCloseTapped = SmartSaveDismissedReference(this)
                    )

                    view.showUpgradeDetails(banner)
                }
            }
        }

        val isFlexiEnabled = configRepository.isFlexiEnabled()
        // The when has no else branch, so options from other strategies log only the generic
        // list-item event. Because FullyFlexibleStrategy is ClassScopedCmsStrategy, the
        // mix-and-match and default options also log TicketFullyFlexibleShown.
        ticketOptions.forEachIndexed { index, option ->
            when (option.ticketOptionDefinition) {
                is CheapestStandard -> {
                    analyticsTracker.trackEvent(AnalyticsEvent.TicketCheapestStandardShown, emptyMap())
                }

                is FirstClassFareRules -> {
                    analyticsTracker.trackEvent(AnalyticsEvent.TicketCheapestFirstShown, emptyMap())
                }

                is MobileFirstClassFareRules, is MobileFlexibleFareRules -> {
                    // Only options built from the upgrade fare carry upgradeDetails. An
                    // upgrade-definition option without them throws NullPointerException at this
                    // point.
                    analyticsTracker.trackEvent(
                        AnalyticsEvent.TicketUpgradeShown,
                        option.upgradeDetails!!.toMap()
                    )
                }

                is BestAvailableStrategy -> {
                    analyticsTracker.trackEvent(AnalyticsEvent.TicketMixedShown, emptyMap())
                }

                is StandardAndFirstFlexiStrategy,
                is StandardClassFlexiStrategy,
                is FirstClassFlexiStrategy -> {
                    analyticsTracker.trackEvent(AnalyticsEvent.TicketCheapestFlexibleShown, emptyMap())
                }

                is FullyFlexibleStrategy -> {
                    analyticsTracker.trackEvent(AnalyticsEvent.TicketFullyFlexibleShown, emptyMap())
                }
            }
            analyticsTracker.trackEvent(
                AnalyticsEvent.TicketOptionListItemView,
                TicketOptionAnalytics.buildAnalyticsParams(index, option, isFlexiEnabled)
            )

            TicketOptionAnalytics.collectDiscountBreakdowns(option)
                .filter { item -> item.discountType == DiscountType.PROMOTION }
                .forEach { item ->
                    val ticketOptionName = TicketOptionAnalytics.buildOptionName(option)
                    val ticketClassName = TicketOptionAnalytics.buildTicketClassName(option)
                    val discountName = item.name
                    // Converts pennies to whole units: 250 becomes 2.5. A null value stays null
                    // and is then removed from the map.
                    val discountValue = item.valueInPennies?.let { it / 100.0 }

                    analyticsTracker.trackEvent(
                        AnalyticsEvent.ViewPromotion,
                        NullSafety.withoutNullValues(
                            mapOf(
                                "ticket_option_name" to ticketOptionName,
                                "ticket_class" to ticketClassName,
                                "ticket_discount_name" to discountName,
                                "value" to discountValue
                            )
                        )
                    )
                }
        }

        // The list is stored before the dorraDex check, so handlers can find the options even when
        // no tab mode is set and the tabs are not shown.
        currentTicketOptions = ticketOptions

        val tabsStates = ticketOptions.map { it.ticketOption }
        val ticketTabMode = evleTraDetails.dorraDex ?: return

        view.showTabs(ArrayList(tabsStates), cojDetails.isUpgradeAvailable, ticketTabMode)

        if (ticketTabMode == TicketTabMode.SEPARATE_STANDARD_AND_FIRST_TABS &&
            selectedTicketClass == null) {

            // The class to pre-select comes from the first digital-flexing option, or else from
            // the lowest-priced option. For example, Standard 3000 and First 4500 with no flexing
            // option gives STANDARD. An empty list falls back to STANDARD.
            val preSelectedOption =
                ticketOptions.firstOrNull { it.isDigitalFlexing }?.ticketOption
                    ?: tabsStates.minByOrNull { it.priceInPennies }

            val ticketClassToSelect =
                preSelectedOption?.ticketClass ?: TicketClass.STANDARD

            // The class is selected in the presenter state first, then in the view, and then
            // recorded. Recording it is what stops the next call from pre-selecting again.
            selectTicketClass(ticketClassToSelect)

            view.selectTicketClass(ticketClassToSelect)
            selectedTicketClass = ticketClassToSelect

            val firstClassTickets =
                tabsStates.filter { it.ticketClass == TicketClass.FIRST }

            // Null when no first-class option is shown, in which case onViewTaken leaves out the
            // price parameter.
            firstClassFromPrice = firstClassTickets.minOfOrNull { it.priceInPennies }
        }
    }

    /**
     * Rebuilds the whole option list from the stored fare responses. A selected inbound response
     * makes it pair legs into return options; otherwise it picks one outbound ticket per strategy
     * and can append every remaining ticket.
     */
    private fun showTicketOptionsNow() {
        val inboundFareResponse = getInboundFareResponse()
        val config = configRepository
        if (inboundFareResponse != null) {
            val outboundFareResponse = getOutboundFareResponse()
            // The dining levels are computed here whatever the flag says, but the return options
            // use them only when flexi details are enabled.
            outboundDiningOption = outboundFareResponse.legs.minDiningOptionOfLegs()
            inboundDiningOption = inboundFareResponse.legs.minDiningOptionOfLegs()
            outboundDiningDetails = outboundFareResponse.legs.minDiningOptionDetails()
            inboundDiningDetails = inboundFareResponse.legs.minDiningOptionDetails()
            val cheaperFares = ArrayList<FareOption>()
            for (stat in getTicketOptionDefinitions()) {
                // Each strategy yields at most one fare pair, and a strategy with no match adds
                // nothing.
                val fare = AnalyticsUtils.cheaperFareOption(
                    this,
                    stat,
                    outboundFareResponse,
                    inboundFareResponse)
                if (fare != null) cheaperFares.add(fare)
            }
            // The fallback runs only when every strategy came back empty.
            if (cheaperFares.isEmpty()) for (stat in flexibleTabs) {
                val fare = AnalyticsUtils.cheaperFareOption(
                    this,
                    stat,
                    outboundFareResponse,
                    inboundFareResponse)
                if (fare != null) cheaperFares.add(fare)
            }
            // Compares outbound plus inbound amounts to pay. For example, 2000 + 1800 = 3800 beats
            // 4100, and a missing inbound counts as 0.
            val allCheapestFare = cheaperFares.minByOrNull {
                it.outbound.getTotalToPayInPennies(config.isSmartSaveEnabled()) +
                    (it.inbound?.getTotalToPayInPennies(config.isSmartSaveEnabled()) ?: 0)
            }
            // Picks a first class or flexible upgrade for the cheapest fare, if one is offered
            val upgradeFare: FareOption? = run upgrade@{
                // With no fares at all, no upgrade is offered.
                val cheapestFare = allCheapestFare ?: return@upgrade null
                val cheapestOutbound = cheapestFare.outbound
                val cheapestInbound = cheapestFare.inbound
                // First-class upgrades need the main flag. On a return journey they also need the
                // inbound first-class upgrade flag.
                val firstClassUpgradeEnabled = config.isFirstClassUpgradeEnabled() &&
                    !(syteRoResults.isReturnJourney() && !config.isInboundFirstClassUpgradeEnabled())
                if (firstClassUpgradeEnabled) {
                    // Converts a config percentage to a fraction, so 20 becomes 0.2, and 0 turns
                    // the price ceiling off.
                    val thresholdPercent = config.getUpgradePriceThresholdPercent().toDouble() / 100
                    // For each leg, the cheapest first-class SINGLE ticket is found by
                    // priceInPennies and may be null.
                    val cheapestFirstOutbound = outboundFareResponse.tickets
                        .filter { it.ticketClass == TicketClass.FIRST && it.ticketType == TicketType.SINGLE }
                        .minByOrNull { it.priceInPennies }
                    val cheapestFirstInbound = inboundFareResponse.tickets
                        .filter { it.ticketClass == TicketClass.FIRST && it.ticketType == TicketType.SINGLE }
                        .minByOrNull { it.priceInPennies }
                    // Prefers a first-class outbound, paired with the first-class inbound, which
                    // may be null. Failing that, it uses the cheapest outbound with a first-class
                    // inbound. With no first-class tickets at all, it is just the cheapest fare.
                    val firstClassFare = if (cheapestFirstOutbound != null) {
                        FareOption(cheapestFirstOutbound, cheapestFirstInbound, firstClassUpgradeOption, null)
                    } else if (cheapestFirstInbound != null) {
                        FareOption(cheapestOutbound, cheapestFirstInbound, firstClassUpgradeOption, null)
                    } else cheapestFare
                    // With a zero threshold the candidate is the cheapest fare itself, so the
                    // fare-id check below fails and the code moves on to the ticket-level upgrade.
                    val upgradeCandidate = if (thresholdPercent != 0.0) {
                        val cheapestPrice = cheapestFare.totalToPay(config.isSmartSaveEnabled()).toDouble()
                        val firstOutboundPrice = firstClassFare.outbound.priceInPennies
                        val firstInboundPrice = firstClassFare.inbound?.priceInPennies ?: 0
                        val outboundPrice = cheapestOutbound.priceInPennies
                        val inboundPrice = cheapestInbound?.priceInPennies ?: 0
                        // The ceiling is the cheapest total raised by the threshold: 0.2 × 5000 +
                        // 5000 = 6000.
                        val maxPrice = thresholdPercent * cheapestPrice + cheapestPrice
                        // The outbound leg is tried first. A first-class outbound paired with the
                        // cheapest inbound wins if it fits under the ceiling (for example 3500 +
                        // 2400 = 5900 <= 6000). Only then is the cheapest outbound with a
                        // first-class inbound tried. The legs here are compared by priceInPennies,
                        // while the ceiling is built from totalToPay.
                        if (firstOutboundPrice + inboundPrice <= maxPrice) {
                            FareOption(firstClassFare.outbound, cheapestInbound, firstClassUpgradeOption, null)
                        } else if (outboundPrice + firstInboundPrice <= maxPrice) {
                            FareOption(cheapestOutbound, firstClassFare.inbound, firstClassUpgradeOption, null)
                        } else cheapestFare
                    } else cheapestFare
                    val firstClassUpgradeInfo = UpgradeInfo.create(
                        cheapestFare,
                        upgradeCandidate.outbound,
                        upgradeCandidate.inbound,
                        firstClassUpgradeOption,
                        config.isSmartSaveEnabled())
                    val firstClassUpgrade = FareOption(
                        upgradeCandidate.outbound,
                        upgradeCandidate.inbound,
                        firstClassUpgradeOption,
                        firstClassUpgradeInfo)
                    val upgradeInbound = firstClassUpgrade.inbound
                    // A first-class upgrade is returned only for return pairs where at least one
                    // leg's fare id differs from the cheapest fare. A one-way candidate, or one
                    // identical to the cheapest, falls through.
                    if (upgradeInbound != null &&
                        (firstClassUpgrade.outbound.fareId != cheapestOutbound.fareId ||
                            upgradeInbound.fareId != cheapestInbound?.fareId)) {
                        return@upgrade firstClassUpgrade
                    }
                    // When the cheapest fare's own upgrade type maps to first class, the
                    // first-class attempt above was the only one, so no upgrade is offered.
                    if (upgradeDefinitionFor(cheapestFare) is MobileFirstClassFareRules) return@upgrade null
                }
                val outboundUpgradeType = cheapestOutbound.upgradeDetails?.upgradeType
                val inboundUpgradeType = cheapestInbound?.upgradeDetails?.upgradeType
                // Legs that name different upgrade types never count as flexible. Otherwise
                // whichever type is present decides: an outbound FLEXIBLE with no inbound type
                // gives true.
                val isFlexibleUpgrade =
                    if (outboundUpgradeType != null && inboundUpgradeType != null &&
                        outboundUpgradeType != inboundUpgradeType) false
                    else (outboundUpgradeType ?: inboundUpgradeType) == UpgradeType.FLEXIBLE
                if (isFlexibleUpgrade && !config.isFlexibleUpgradeEnabled()) return@upgrade null
                val outboundUpgradeDetails = cheapestOutbound.upgradeDetails
                val inboundUpgradeDetails = cheapestInbound?.upgradeDetails
                // Each leg uses its upgradeFareId when it has one, or else its own fare id. When
                // neither leg has upgrade details there is nothing to upgrade.
                val upgradeFareIds =
                    if (outboundUpgradeDetails == null && inboundUpgradeDetails == null) null
                    else TicketOptionKey(
                        outboundUpgradeDetails?.upgradeFareId ?: cheapestOutbound.fareId,
                        inboundUpgradeDetails?.upgradeFareId ?: cheapestInbound?.fareId)
                if (upgradeFareIds == null) return@upgrade null
                // The upgrade outbound must exist in the outbound response, or no upgrade is
                // offered.
                val upgradeOutbound =
                    findTicketByFareId(outboundFareResponse, upgradeFareIds.outboundId) ?: return@upgrade null
                val inboundFareId = upgradeFareIds.inboundId
                val upgradeInbound =
                    if (inboundFareId != null) findTicketByFareId(inboundFareResponse, inboundFareId) else null
                val inboundReturnTickets = inboundFareResponse.tickets
                // With an inbound fare id, the inbound upgrade ticket must have been found.
                // Without one, the upgrade outbound's id must also appear among the inbound
                // response's tickets.
                val isAvailable =
                    if (inboundFareId == null) inboundReturnTickets.any { upgradeOutbound.id == it.id }
                    else upgradeInbound != null
                if (!isAvailable) return@upgrade null
                val upgradeDefinition = upgradeDefinitionFor(cheapestFare) ?: return@upgrade null
                val upgradeInfo = UpgradeInfo.create(
                    cheapestFare,
                    upgradeOutbound,
                    upgradeInbound,
                    upgradeDefinition,
                    config.isSmartSaveEnabled())
                // On return journeys, each upgrade kind also needs its own inbound flag.
                val isRestricted = syteRoResults.isReturnJourney() &&
                    (upgradeDefinition is MobileFirstClassFareRules && !config.isInboundFirstClassUpgradeEnabled() ||
                        upgradeDefinition is MobileFlexibleFareRules && !config.isInboundFlexibleUpgradeEnabled())
                if (isRestricted) return@upgrade null
                // The flexible upgrade is suppressed when any collected CompetingFareStrategy fare
                // costs no more than the upgrade's new price. For example, a competing 4200
                // against a new price of 4500 drops it.
                if (upgradeDefinition is MobileFlexibleFareRules && cheaperFares.any {
                        it.definition is CompetingFareStrategy &&
                            it.totalToPay(config.isSmartSaveEnabled()) <= upgradeInfo.newPrice
                    }) return@upgrade null
                FareOption(upgradeOutbound, upgradeInbound, upgradeDefinition, upgradeInfo)
            }
            // The upgrade joins the list before the cheapest prices are worked out, so those
            // searches cover it too.
            if (upgradeFare != null) cheaperFares.add(upgradeFare)
            val unflexedStandard = AnalyticsUtils.findCheapestFare(
                this, cheaperFares, TicketClass.STANDARD)
            val unflexedFirst = AnalyticsUtils.findCheapestFare(
                this, cheaperFares, TicketClass.FIRST)
            val unflexedOverall = AnalyticsUtils.findCheapestFare(
                this, cheaperFares, null)
            // Ties count as the outbound being cheaper.
            val isOutboundDiningCheaper =
                minOfDiningOptions(listOf(outboundDiningOption, inboundDiningOption)) ==
                        outboundDiningOption
            // When both legs are first class, the lower dining level wins. With one first-class
            // leg, that leg's level is used; otherwise the result is NONE. Everything is NONE
            // while flexi details are disabled.
            var options = cheaperFares.map {
                val diningOption =
                    if (config.isFlexiDetailsEnabled()) {
                        if (it.outbound.isFirstClass && it.inbound?.isFirstClass == true) {
                            if (isOutboundDiningCheaper) outboundDiningOption else inboundDiningOption
                        } else if (it.outbound.isFirstClass) {
                            outboundDiningOption
                        } else if (it.inbound?.isFirstClass == true) {
                            inboundDiningOption
                        } else EvreFenOption.NONE
                    } else EvreFenOption.NONE
                val diningDetails =
                    if (config.isFlexiDetailsEnabled()) {
                        if (it.outbound.isFirstClass && it.inbound?.isFirstClass == true) {
                            if (isOutboundDiningCheaper) outboundDiningDetails else inboundDiningDetails
                        } else if (it.outbound.isFirstClass) {
                            outboundDiningDetails
                        } else if (it.inbound?.isFirstClass == true) {
                            inboundDiningDetails
                        } else EvreFenOptionDetails("None", null)
                    } else EvreFenOptionDetails("None", null)
                // The class used for the cheapest check is the outbound leg's class, even when the
                // inbound leg is in the other class.
                val p = it.totalToPay(config.isSmartSaveEnabled())
                val cheapestForClass = isCheapestForClass(
                    p, it.outbound.ticketClass,
                    unflexedStandard,
                    unflexedFirst,
                    unflexedOverall)
                val inbound = it.inbound
                // Fares with an inbound leg become return options that carry the fare's own
                // upgradeDetails. Single fares pass theirs to createTicketOption directly.
                if (inbound != null)
                    buildReturnOption(
                        it,
                        it.outbound,
                        inbound,
                        diningOption,
                        diningDetails,
                        cheapestForClass)
                else
                    createTicketOption(
                        it.outbound,
                        it.definition,
                        diningOption,
                        diningDetails,
                        it.upgradeDetails,
                        cheapestForClass)
            }
            // Keeps the first option for each outbound and inbound id pair. Because the upgrade
            // fare was appended last, an upgrade matching an earlier fare is dropped.
            options = options.distinctBy {
                TicketOptionKey(it.ticketOption.outboundId, it.ticketOption.inboundId)
            }
            // Outside separate tabs, options are sorted by price and the ClassScopedCmsStrategy
            // ones then move to the end. The stable sort keeps both groups in price order.
            options = if (isSeparateTabsMode) {
                filterByOptionDefinitions(options)
            } else sortFlexibleTicketsLast(options.sortedBy { it.ticketOption.priceInPennies })
            showTicketOptions(options)
        } else {
            // One-way searches leave the inbound dining fields as they were.
            outboundDiningOption = if (config.isFlexiDetailsEnabled())
                getOutboundFareResponse().legs.minDiningOptionOfLegs()
            else EvreFenOption.NONE
            outboundDiningDetails = if (config.isFlexiDetailsEnabled())
                getOutboundFareResponse().legs.minDiningOptionDetails()
            else EvreFenOptionDetails("None", null)

            val tickets = getOutboundFareResponse().tickets
            val diningOption = outboundDiningOption
            val diningDetails = outboundDiningDetails

            // For each strategy, a ticket already included in the original ticket wins. Otherwise
            // the strategy picks the cheapest matching ticket, and strategies with no matching
            // ticket add nothing.
            val candidates = ArrayList<TicketCandidate>()
            for (definition in getTicketOptionDefinitions()) {
                val matching = tickets.filter { definition.matchesFlexibleClass(it, null) }
                val ticket = matching.find { it.isIncludedInOriginalTicket == true }
                    ?: definition.findCheapest(ArrayList(matching))
                if (ticket != null) candidates.add(TicketCandidate(ticket, definition))
            }
            val ticketOptions = if (candidates.isEmpty()) {
                emptyList()
            } else {
                // The tickets are wrapped as fare pairs without an inbound leg, as
                // TicketPriceUtils expects.
                val candidateTickets = candidates.map { FareOption(it.ticket, null, it.definition, null) }
                val unflexedStandard = TicketPriceUtils.findCheapestTicketPrice(
                    this, candidateTickets, TicketClass.STANDARD)
                val unflexedFirst = TicketPriceUtils.findCheapestTicketPrice(
                    this, candidateTickets, TicketClass.FIRST)
                val unflexedOverall = TicketPriceUtils.findCheapestTicketPrice(
                    this, candidateTickets, null)
                val options = candidates.map {
                    val cheapestForClass = isCheapestForClass(
                        it.ticket.getTotalToPayInPennies(config.isSmartSaveEnabled()),
                        it.ticket.ticketClass,
                        unflexedStandard,
                        unflexedFirst,
                        unflexedOverall)
                    createTicketOption(
                        it.ticket,
                        it.definition,
                        diningOption,
                        diningDetails,
                        null,
                        cheapestForClass)
                }.distinctBy {
                    // Every option here has a null inbound id, so duplicates are removed by
                    // outbound id alone.
                    TicketOptionKey(it.ticketOption.outboundId, it.ticketOption.inboundId)
                }
                if (isSeparateTabsMode) {
                    filterByOptionDefinitions(options)
                } else sortFlexibleTicketsLast(options.sortedBy { it.ticketOption.priceInPennies })
            }

            // An empty ticket list counts as all shown, because all() is true on an empty
            // collection.
            val allTicketsShown = getOutboundFareResponse().tickets.all { it.isShownIn(ticketOptions) }
            // The event is logged while some tickets are still hidden and the full list has not
            // been requested. In every other case the view is told showNoTickets.
            if (!showAllFares && !allTicketsShown) {
                analyticsTracker.trackEvent(AnalyticsEvent.TicketSelectionShowAllFaresShown)
            } else {
                view.showNoTickets()
            }

            if (!showAllFares) {
                showTicketOptions(ticketOptions)
            } else {
                // The cheapest prices are taken from the options already built, so the extra
                // tickets are compared with the strategy picks. The extra tickets have no inbound
                // leg, no upgrade flag and no flexi info.
                val shownOptions = ticketOptions.map { it.ticketOption }
                val unflexedStandard = DiscountUtils.lowestPriceForClass(shownOptions, TicketClass.STANDARD)
                val unflexedFirst = DiscountUtils.lowestPriceForClass(shownOptions, TicketClass.FIRST)
                val unflexedOverall = DiscountUtils.lowestPriceForClass(shownOptions, null)
                val otherOptions = getOutboundFareResponse().tickets
                    .filter { !it.isShownIn(ticketOptions) }
                    .map { ticket ->
                        val cheapestForClass = isCheapestForClass(
                            ticket.getTotalToPayInPennies(config.isSmartSaveEnabled()),
                            ticket.ticketClass,
                            unflexedStandard,
                            unflexedFirst,
                            unflexedOverall)
                        // For example, 3 tickets give "3x Ticket", while 1 gives an empty string.
                        val ticketCount =
                            if (ticket.numberOfTickets > 1) "${ticket.numberOfTickets}x Ticket" else ""
                        val ticketOptionCode = TicketOptionCode(ticketTypeCode(ticket), ticketCount)
                        val isLoyaltyCreditEligible = isLoyaltyCreditApplicable(ticket.isValidForLoyaltyCredit)
                        val priceDrop = createPriceDrop(ticket)
                        PresenterTicketOption(
                            TicketOption(
                                ticket.id,
                                ticket.name,
                                ticket.getTotalToPayInPennies(config.isSmartSaveEnabled()),
                                ticket.pricingItem.deltaFareInPennies,
                                ticket.pricingItem.includedAdminFeeInPennies,
                                priceDrop,
                                ticketOptionCode,
                                null,
                                TicketAvailability.format(ticket.ticketsRemaining).orEmpty(),
                                if (ticket.isFirstClass) outboundDiningOption else EvreFenOption.NONE,
                                if (ticket.isFirstClass) outboundDiningDetails
                                else EvreFenOptionDetails("None", null),
                                cheapestForClass,
                                false,
                                null,
                                isLoyaltyCreditEligible,
                                ticket.ticketClass,
                                false,
                                null),
                            ticket,
                            isDigitalFlexing =
                                ticket.isIncludedInOriginalTicket == true && config.isSmartSaveEnabled()
                        )
                    }
                    .sortedBy { it.ticketOption.priceInPennies }
                // toMutableSet keeps insertion order, so the strategy options stay first and the
                // extra tickets follow in price order. Options that are equal to ones already in
                // the set are dropped.
                val allOptions = ticketOptions.toMutableSet()
                allOptions.addAll(otherOptions)
                showTicketOptions(allOptions.toList())
            }
        }
    }

    /**
     * Merges the two legs into one option that carries the outbound id as its main id and the
     * inbound id as a second id. The strategy's best price covers both legs, the title always uses
     * RETURN, and digital flexing is always off.
     */
    private fun buildReturnOption(
        returnOption: FareOption,
        outbound: TicketResponse,
        inbound: TicketResponse,
        diningOption: EvreFenOption,
        diningDetails: EvreFenOptionDetails,
        isCheapest: Boolean
    ): PresenterTicketOption {
        val config = configRepository
        val ticketOptionDefinition = returnOption.definition
        val title = ticketOptionDefinition.buildTicketTitle(
            outbound,
            TicketType.RETURN,
            isCheapest).capitalizeFirst()
        val price = ticketOptionDefinition.getBestPriceInPennies(
            outbound,
            inbound,
            getOutboundFareResponse(),
            getInboundFareResponse())
        val deltaFare = NullSafety.combineNullable(
            outbound.pricingItem.deltaFareInPennies,
            inbound.pricingItem.deltaFareInPennies
        ) { outboundDelta, inboundDelta -> outboundDelta + inboundDelta }
        // Null only when both legs lack an admin fee. Otherwise a missing fee counts as 0: 150 and
        // null give 150.
        val adminCharge =
            outbound.pricingItem.includedAdminFeeInPennies.let { outboundAdminCharge ->
                inbound.pricingItem.includedAdminFeeInPennies.let { inboundAdminCharge ->
                    if (outboundAdminCharge == null && inboundAdminCharge == null) null
                    else (outboundAdminCharge ?: 0) + (inboundAdminCharge ?: 0)
                }
            }
        val originalPrice = inbound.originalPriceInPennies + outbound.originalPriceInPennies
        val totalPrice =
            inbound.getTotalToPayInPennies(config.isSmartSaveEnabled()) + outbound.getTotalToPayInPennies(config.isSmartSaveEnabled())
        val isPriceDrop =
            inbound.pricingItem.discounts?.let { DiscountUtils.hasPromotion(it) } == true ||
                outbound.pricingItem.discounts?.let { DiscountUtils.hasPromotion(it) } == true
        // The price drop is set when the summed original price differs from the summed amount to
        // pay. It is flagged as a promotion if either leg has one.
        val priceDrop = if (originalPrice == totalPrice) null
        else DiscountInfo(originalPrice, isPriceDrop)

        val outboundRestrictions = ticketOptionDefinition.describeTicket(outbound)
        val inboundRestrictions = ticketOptionDefinition.describeTicket(inbound)
        val prioritizeToReservationEnabled = config.isFlexiGuide()

        // The flexi guide flag picks which codes the two legs get. With it off, both legs share
        // the same code.
        val outboundTicketOptionCode =
            TicketOptionCode(if (prioritizeToReservationEnabled) 1 else 4, outboundRestrictions)
        val inboundTicketOptionCode =
            TicketOptionCode(if (prioritizeToReservationEnabled) 2 else 4, inboundRestrictions)
        // A missing count on one leg defers to the other leg: 5 and null give 5. If both are
        // missing, Int.MAX_VALUE is passed to format.
        val ticketsRemaining = minOf(outbound.ticketsRemaining ?: Int.MAX_VALUE, inbound.ticketsRemaining ?: Int.MAX_VALUE)
        // Eligible when either leg is valid for loyalty credit, subject to the same user and flag
        // checks.
        val isLoyaltyCreditEligible: Boolean =
            isLoyaltyCreditApplicable(outbound.isValidForLoyaltyCredit || inbound.isValidForLoyaltyCredit)

        return PresenterTicketOption(
            TicketOption(
            outbound.id,
            title,
            price,
            deltaFare,
            adminCharge,
            priceDrop,
            outboundTicketOptionCode,
            inboundTicketOptionCode,
            TicketAvailability.format(ticketsRemaining).orEmpty(),
            diningOption,
            diningDetails,
            isCheapest,
            (ticketOptionDefinition is MobileFirstClassFareRules ||
                    ticketOptionDefinition is MobileFlexibleFareRules) && !isCheapest,
                inbound.id,
                isLoyaltyCreditEligible,
                ticketClass = outbound.ticketClass,
                showsFromTextAbovePriceText = ticketOptionDefinition.isFlexiEligible(outbound, getOutboundFareResponse(), getInboundFareResponse()) && configRepository.isFlexiDigitalEnabled(),
                flexiAdvanceInfo = ticketOptionDefinition.buildSemiFlexSummary(cmsStaticData.getStaticData().flexiAdvanceInfoMessages, outbound, inbound, getOutboundFareResponse(), getInboundFareResponse()).takeIf { configRepository.isFlexiAdvanceEnabled() }),
            outbound,
            inbound,
            ticketOptionDefinition,
            returnOption.upgradeDetails,
            isDigitalFlexing = false,
)
    }

    /**
     * Replaces the first option with this outbound id at its own index. A null replacement keeps
     * the old entry, and an unknown id changes nothing. The view is redrawn in every case.
     */
    internal fun replaceTicketOption(
        outboundId: String,
        replacement: PresenterTicketOption?
    ) {
        val updatedList = currentTicketOptions
            .toMutableList()
            .also { list ->
                list.find { it.ticketOption.outboundId == outboundId }
                    ?.let { target -> list[list.indexOf(target)] = replacement ?: target }
            }.toList()

        currentTicketOptions = updatedList

        val tabStates = currentTicketOptions.map { it.ticketOption }
        view.showTickets(ArrayList(tabStates))
    }

    /**
     * The reward is cleared when the view is dropped, so it is not kept for a later view.
     */
    override fun onViewDropped() {
        loyaltyCredit.clearReward()
    }

    /**
     * Separate standard and first tabs are used only for return journeys with the separate-tabs
     * flag on. When there is no outbound journey, the error is logged and the fare response stays
     * unset.
     */
    override fun onFirstAttach() {
        val response = syteRoResults.getOutboundJourney()
        if (response != null) {
            outboundJourneyFareResponse = response
            val hasInbound = syteRoResults.isReturnJourney()
            val separateTabs = configRepository.isSeparateTabsEnabled()
            val mode = if (hasInbound && separateTabs)
                TicketTabMode.SEPARATE_STANDARD_AND_FIRST_TABS
            else TicketTabMode.SINGLE_SECTION
            evleTraDetails.dorraDex = mode
        } else {
            val exception = PresenterStateException(
                "TicketTypeSelectionPresenter",
                "Selected outbound journey fare response",
                5
            )
            logger.logError(exception)
            view.showLoyaltyCredit()
        }
    }

    /**
     * Stops when onFirstAttach found no outbound journey. Otherwise it asks for loyalty credit
     * before the options are built, because building them checks credit for each ticket. The
     * title, the mix-and-match state and the list follow, in that order.
     */
    override fun onViewTaken() {
        super.onViewTaken()
        if (!::outboundJourneyFareResponse.isInitialized) return
        loyaltyCredit.getCreditOrRefreshInBackground()

        val inbound = hasInboundJourneys()
        if (inbound) {
            val config = configRepository
            view.showTitle(
                config.getTitleWithInbound()
            )
        } else view.showTitle(configRepository.getTitle())
        showMixAndMatchIfAvailable()
        showTicketOptionsNow()
        view.setContinueEnabled(configRepository.isFlexiEnabled())

        // selectedTicketClass is read after showTicketOptionsNow, so on the first view it already
        // reflects the pre-selection made during that rebuild.
        val screenVariant =
            if (isSeparateTabsMode) "tabbed_ui" else "control_ui"

        val preselectedKey = when (selectedTicketClass) {
            TicketClass.FIRST -> "first_class"
            TicketClass.STANDARD -> "standard_class"
            null -> null
        }

        // Rounds pennies up to whole units: 4550 becomes 46.
        val firstClassPriceCeil =
            firstClassFromPrice?.let { price ->
                kotlin.math.ceil(price / 100.0).toInt()
            }

        val params = mutableMapOf<String, Any>(
            "screen_variant" to screenVariant
        ).apply {
            preselectedKey?.let { put("preselected_ticket_class", it) }
            firstClassPriceCeil?.let { put("first_class_from_price", it) }
        }

        view.setScreenParams(params)
    }

    /**
     * Only shows the loading state, and nothing here fetches tickets.
     */
    override fun loadTickets() {
        view.showLoading()
    }

    /**
     * Returns the option's digital-flexing flag, or false when no option has this outbound id.
     */
    override fun hasLoyaltyEligibleTicket(outboundId: String): Boolean {
        val option = currentTicketOptions.find { it.ticketOption.outboundId == outboundId }
        return option?.isDigitalFlexing ?: false
    }

    override fun onReservationMade() {
        view.showDialog()
    }

    /**
     * Matches on the ids stored in the TicketOption rather than on the ticket responses. When no
     * option matches, nothing is logged or shown.
     */
    override fun showUpgradeOption(outboundId: String, inboundId: String?) {
        syteRoResults.setSubtitle(outboundId)
        syteRoResults.setStatusText(inboundId)
        val option = currentTicketOptions.find {
            it.ticketOption.outboundId == outboundId && it.ticketOption.inboundId == inboundId
        }
        if (option != null) {
            // Only first-class legs report their dining level. A one-way option has a null inbound
            // level, which is left out of the event.
            val outboundOption =
                if (option.outbound.isFirstClass) outboundDiningOption else EvreFenOption.NONE
            val inboundOption = option.inbound?.let {
                if (it.isFirstClass) inboundDiningOption else EvreFenOption.NONE
            }
            analyticsTracker.trackEvent(
                AnalyticsEvent.EvreFenMenuTapped,
                NullSafety.withoutNullValues(
                    mapOf(
                        "outbound_dining_level" to outboundOption.name,
                        "inbound_dining_level" to inboundOption?.name
                    )
                )
            )
            view.showDiningOptions(outboundOption, inboundOption)
        }
    }

    /**
     * Position 0 gives STANDARD, 1 gives FIRST, and 2 or more gives null. Position must be
     * non-negative.
     */
    override fun classForPosition(position: Int): TicketClass? =
        if (position < ticketClasses.size) {
            ticketClasses[position]
        } else null

    /**
     * Returns the class's index in ticketClasses: 0 for STANDARD and 1 for FIRST.
     */
    override fun countTicketsRemaining(tc: TicketClass) = ticketClasses.indexOf(tc)

    /**
     * Builds a blank search route with all four inputs null, resolves it against the configured
     * base URL, and opens the result in a web view titled from config.
     */
    override fun refreshSelection() {
        analyticsTracker.trackEvent(AnalyticsEvent.TicketSelectionMixAndMatchSelected)
        val params = searchFormParametersProvider.createRoute(null, null, null, null)
        val baseUrl = Url(configRepository.getSearchFormBaseUrl())
        val url = searchFormUrlBuilder.buildSearchUrl(params, baseUrl)
        with(view) {
            showContent(
                url,
                WebViewParameters(
                    configRepository.getSearchFormTitle()
                ),
                true
            )
        }
    }

    /**
     * Stores the ids first, so the next screen knows which option's info was requested.
     */
    override fun onTicketInfoClicked(outboundId: String, inboundId: String?) {
        syteRoResults.setSubtitle(outboundId)
        syteRoResults.setStatusText(inboundId)
        view.showSmartSave()
    }

    /**
     * isTicketUnavailable matches on outbound id only. It returns false when no option matches or
     * the option has no flexi advance info.
     */
    companion object {
        /** A ticket whose option was marked unavailable (its flexi advance services could not be shown). */
        fun isTicketUnavailable(ticket: TicketResponse, options: List<PresenterTicketOption>): Boolean =
            options.find { it.ticketOption.outboundId == ticket.id }
                ?.ticketOption?.flexiAdvanceInfo?.availableServicesState == ExpansionState.UNAVAILABLE
    }
}
