/*
 * Builds the journey list for one step of a fare search, the outbound or the inbound step, as
 * fixed by isOutboundSearch when the presenter is created. onViewTaken runs first: it sets
 * loadState, fills the header, the passenger summary and any loyalty banner, then passes the
 * response stored in syteRoResultsProvider to handleSearchResponse. handleSearchResponse removes
 * tickets that may not be displayed, applies filterReturnJourneys and then either shows a
 * no-journeys state or turns each journey of the current direction into a JourneyOption through
 * buildJourneyOptions and the two price methods. Earlier and later pages are requested by
 * launching SyteRoFetchJob with the paging query held in the stored response, and the pagination
 * controls are refreshed through updatePagination. journeyOptions keeps the last list shown so
 * that selection handlers can find a journey by id and report its list position to analytics.
 */
package misatra

import app.synorio.SessionManagerImpl
import app.synorio.SynorioUserSession as SessionProvider
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.util.SearchRequests as SearchFormWebUrlBuilder
import app.booking.isDisplayable
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataCache as CmsStaticDataProvider
import confirmation.UpgradeStateImpl as CojDetailsProvider
import confirmation.UpgradeStateImpl
import app.collections.ListUtils
import app.concurrency.RunnerContextImpl as RunnerContext
import app.config.AppConfig
import app.config.ConfigManager
import core.model.JourneyTorneNo
import core.model.sytero.SyteRoResponse
import core.model.sytero.JourneyDirection
import core.model.sytero.JourneyFareResponse
import core.model.sytero.JourneyStatus
import core.model.sytero.StationMessageCategory
import core.model.sytero.StationMessageSeverity
import core.model.sytero.TicketClass
import core.model.sytero.TicketType
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOptionDetails
import core.model.shared.LegTravelMode
import misatra.SyteRoResultsHelper as JourneyOperators
import app.sytero.alternatetrains.SyteRoResultsProvider
import app.sytero.alternatetrains.FareSelectionState
import app.feedback2.LorroviaFeedbackProvider as BaseNetwork
import app.booking3.JourneyFormatter
import formatting.LnerOperators
import kotlinx.coroutines.launch
import loyalty.LoyaltyCreditProvider
import loyalty.LoyaltyCreditProvider as LoyaltyCreditSource
import app.sytero.PopupMessageDisplayData
import app.journey5.JourneyActionHandler
import app.journey5.MisaTra as MissedTrainFeatureHelper
import app.presenter.AlertAction
import app.presenter.PresenterStateException as MissingDataException
import app.presenter.NoOpHandler
import core.repository.syteRo.SyteRoRepository
import core.repository.syteRo.NetworkSyteRoRepository
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import searchform.SearchFormParametersProvider
import app.search2.SearchFormPresenter
import app.search2.TicketType2 as SearchMode
import app.session2.SessionManagerImpl as SessionManager
import app.analytics.AnalyticsEvents
import app.time.Clock
import time.TimeConstants as TimeSpan
import toast.ToastService
import app.trace.NetworkTraceRepository
import app.booking.ui.DismissibleBannerContentWithDynamicMessage
import app.booking.ui.DismissibleBannerContentWithStaticMessage
import app.booking.ui.WebViewParameters
import util.DateTimeStrings
import app.booking.journeySignature
import app.booking.TruncationUtils
import util.firstClassDiningOption
import util.firstClassDiningOptionDetails
import io.ktor.http.Url
import java.util.Locale

/**
 * Takes its collaborators as concrete types and stores most of them in the fields below under the
 * types that the rest of the class calls through. The base JourneySelectPresenter receives the
 * runner context, config, session manager, analytics tracker and trace repository, and it supplies
 * view, analytics, logger, launch and cancelChildJobs, which are used throughout.
 */
class MisaTraPresenter(
    dispatchers: RunnerContext,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    configManager: ConfigManager,
    searchFormParametersProvider: SearchFormPresenter,
    syteRoResultsProvider: FareSelectionState,
    syteRoRepository: NetworkSyteRoRepository,
    sessionProvider: SessionManagerImpl,
    cmsStaticDataProvider: CmsStaticDataCache,
    private val feedbackProvider: BaseNetwork,
    private val searchFormWebUrlBuilder: SearchFormWebUrlBuilder,
    missedTrainFeatureHelper: JourneyActionHandler,
    loyaltyCreditProvider: LoyaltyCreditProvider,
    private val syteRoResultsHelper: JourneyOperators,
    private val toastService: ToastService,
    cojDetailsProvider: UpgradeStateImpl,
    private val sharedAnalyticsHelper: AnalyticsEvents,
    traceRepository: NetworkTraceRepository
) : JourneySelectPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Property initializers in this class, such as isOutboundSearch and isLoyaltyEnabled, see the
     * constructor parameters rather than these fields, because a constructor parameter shadows a
     * property of the same name inside initializers. Method bodies use the fields.
     */
    val analyticsProvider: AnalyticsTracker = analyticsProvider
    val configManager: AppConfig = configManager
    private val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    val syteRoResultsProvider: SyteRoResultsProvider = syteRoResultsProvider
    val syteRoRepository: SyteRoRepository = syteRoRepository
    val sessionProvider: SessionProvider = sessionProvider
    val cmsStaticDataProvider: CmsStaticDataProvider = cmsStaticDataProvider
    /**
     * toBookingRequest reads the current time from this clock. It is always the system clock, so
     * the one-minute-from-now fallback there follows real time.
     */
    private val clock: Clock = Clock.System
    private val missedTrainFeatureHelper: MissedTrainFeatureHelper = missedTrainFeatureHelper
    private val loyaltyCreditProvider: LoyaltyCreditSource = loyaltyCreditProvider
    private val cojDetailsProvider: CojDetailsProvider = cojDetailsProvider
    /**
     * Read once when the presenter is built. setExpanded(false) in onDestinationSelected
     * changes the provider but not this value, so this instance keeps serving the step it was
     * created for.
     */
    val isOutboundSearch = syteRoResultsProvider.isCheapest()
    /**
     * Set only in onViewTaken. HEADER_EXTENDED means a find-more-trains selection is active, so
     * new pages are put in front of the list and the later control uses FIND_MORE_TRAINS.
     * HEADER_SCHEDULED marks a change-of-journey search, which buildJourneyOptions reports as
     * SearchContext.FIND_MORE_TRAINS. Any other case is DEFAULT.
     */
    private var loadState = LoadState.DEFAULT
    /**
     * Each JourneyOption is paired with the JourneyFareResponse it was built from. showJourneys
     * replaces the whole list and the HEADER_EXTENDED path of handleSearchResponse puts a new page
     * in front of it. onDestinationSelected looks entries up by fare id and uses the index as the
     * analytics position.
     */
    private var journeyOptions: List<Pair<JourneyFareResponse, JourneyOption>> = emptyList()
    /**
     * Read once at construction from the ConfigManager parameter. It changes price selection, the
     * search context and the inbound header for the life of this presenter.
     */
    private val isLoyaltyEnabled = configManager.isLoyaltyFaresEnabled()

    /**
     * Builds the analytics parameters for one list item. index is zero-based and is reported as
     * position index + 1, so the first row is position 1. dining_level is the enum name of the
     * option's evreFenOption, which is NONE when that config flag was off at build time.
     */
    private fun getJourneyAnalyticsParams(item: Pair<JourneyFareResponse, JourneyOption>, index: Int): Map<String, Any> {
        val (fareResponse, journeyOption) = item

        // Compares with == true, so a null flag counts as not included. Unlike hasIncludedTicket,
        // this ignores the showIncludedInOriginalTicketPrices config.
        val hasOriginalIncludedTicket =
            fareResponse.tickets.any { it.isIncludedInOriginalTicket == true }
        // The same LNER test is used for isLnerJourney in buildJourneyOptions: a match on the
        // primary operator or on any leg's operator is enough.
        val isLner = fareResponse.primaryTrainOperator.isLner() || LnerOperators.hasLnerOperator(fareResponse.legs)

        return mapOf(
            Pair("journey_signature_shortened", journeySignature(fareResponse.id, fareResponse.legs)),
            Pair("journey_direction", if (isOutboundSearch) "outbound" else "inbound"),
            Pair("is_lner", isLner),
            Pair("is_cheapest", journeyOption.isCheapest),
            Pair("is_fastest", journeyOption.isFastest),
            Pair("position", index + 1),
            Pair("dining_level", journeyOption.evreFenOption.name),
            Pair("dining_level_feature_on", configManager.isDiningLevelEnabled()),
            Pair("is_included_in_original_ticket", hasOriginalIncludedTicket)
        )
    }

    /**
     * On the outbound step of a return search, keeps only outbound journeys with a return fare
     * when none of the inbound journeys has fares.
     * Any other search returns the result unchanged.
     */
    private fun filterReturnJourneys(searchResult: SyteRoResponse): SyteRoResponse {
        // Single and open-return searches, and the inbound step of a return search, skip all
        // filtering.
        if (!isOutboundSearch || searchFormParametersProvider.stationList.ticketType != SearchMode.RETURN) {
            return searchResult
        }

        val inboundJourneys = searchResult.inboundJourneys
        // Without inbound journeys no outbound journey is offered
        if (inboundJourneys.isNullOrEmpty()) return searchResult.copy(outboundJourneys = emptyList())

        // Only filter when none of the inbound journeys has fares
        val hasInboundFareResults = inboundJourneys.all { it.tickets.isEmpty() }.not()
        if (hasInboundFareResults) return searchResult

        val outboundJourneys = searchResult.outboundJourneys
        // An empty outbound list makes all() true, so the response is returned unchanged rather
        // than copied.
        val allOutboundHaveReturnFares = outboundJourneys.all { journey ->
            journey.tickets.any { ticket -> ticket.ticketType == TicketType.RETURN }
        }
        // Nothing to filter if every outbound journey has a return fare
        if (allOutboundHaveReturnFares) return searchResult

        // Keeps the original order of the journeys. For outbound X with RETURN and SINGLE tickets
        // and Y with SINGLE only, the copy holds just X. If no journey has a return fare the copy
        // has an empty outbound list, which handleSearchResponse then treats as having no
        // journeys.
        val filteredOutboundJourneys = arrayListOf<JourneyFareResponse>()
        outboundJourneys.forEach { journey ->
            val hasReturnFare = journey.tickets.any { ticket -> ticket.ticketType == TicketType.RETURN }
            if (hasReturnFare) {
                filteredOutboundJourneys.add(journey)
            }
        }

        return searchResult.copy(outboundJourneys = filteredOutboundJourneys)
    }

    /**
     * Gives the cheapest price over all journeys of the response for one class.
     * buildJourneyOptions calls it for both classes to find the lowest price in the list. It
     * returns null only on the inbound step of a return search when no outbound journey has been
     * selected. The when has no else branch, so any new SearchMode value needs a branch here and
     * in getInboundPriceResult.
     */
    private fun getPriceResult(searchResults: SyteRoResponse, ticketClass: TicketClass): FarePriceResult? {
        return when (searchFormParametersProvider.stationList.ticketType) {
            SearchMode.SINGLE -> {
                val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                val fare = FareCalculator.cheapestJourneysFare(
                    searchResults.outboundJourneys,
                    TicketType.SINGLE,
                    ticketClass,
                    showIncludedInOriginalTicketPrices
                )
                // For a single search the same cheapest fare fills both fareAmount and
                // outboundFare, and it is not shown as a per-return price.
                FarePriceResult(
                    fareAmount = fare,
                    showFaresAsPerReturn = false,
                    outboundFare = fare
                )
            }

            SearchMode.OPEN_RETURN -> {
                val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                // An open-return search prices only the cheapest RETURN ticket of the outbound
                // journeys, shows it as a per-return price and has no per-direction fare.
                FarePriceResult(
                    fareAmount = FareCalculator.cheapestJourneysFare(
                        searchResults.outboundJourneys,
                        TicketType.RETURN,
                        ticketClass,
                        showIncludedInOriginalTicketPrices
                    ),
                    showFaresAsPerReturn = true,
                    outboundFare = null
                )
            }

            SearchMode.RETURN -> if (isOutboundSearch) {
                val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                // The inbound list may be null, and an empty list is passed on in its place.
                val inboundJourneys = searchResults.inboundJourneys ?: emptyList()
                // The three fares given to combinedPriceResult are the cheapest return fare over
                // the outbound journeys, the cheapest outbound single and the cheapest inbound
                // single, in that order. How they are weighed against each other is decided by
                // FareCalculator.
                FareCalculator.combinedPriceResult(
                    FareCalculator.cheapestJourneysFare(
                        searchResults.outboundJourneys,
                        TicketType.RETURN,
                        ticketClass,
                        showIncludedInOriginalTicketPrices
                    ),
                    FareCalculator.cheapestJourneysFare(
                        searchResults.outboundJourneys,
                        TicketType.SINGLE,
                        ticketClass,
                        showIncludedInOriginalTicketPrices
                    ),
                    FareCalculator.cheapestJourneysFare(
                        inboundJourneys,
                        TicketType.SINGLE,
                        ticketClass,
                        showIncludedInOriginalTicketPrices
                    )
                )
            } else {
                // On the inbound step the price depends on the outbound journey already chosen, so
                // without one there is no list-wide price and the result is null.
                val selectedOutboundJourney = syteRoResultsProvider.getOutboundJourney()
                if (selectedOutboundJourney != null) {
                    val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                    FareCalculator.journeyPriceResult(
                        ticketClass,
                        searchResults,
                        selectedOutboundJourney,
                        showIncludedInOriginalTicketPrices
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * Calculates the price shown for one journey of the list in the given class.
     */
    private fun getInboundPriceResult(
        syteRoResponse: SyteRoResponse,
        journeyFareResponse: JourneyFareResponse,
        ticketClass: TicketClass,
    ): FarePriceResult? =
        when (searchFormParametersProvider.stationList.ticketType) {
            SearchMode.SINGLE -> {
                val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                val fare = FareCalculator.cheapestTicketsFare(
                    journeyFareResponse.tickets,
                    TicketType.SINGLE,
                    ticketClass,
                    showIncludedInOriginalTicketPrices
                )
                FarePriceResult(
                    fareAmount = fare,
                    showFaresAsPerReturn = false,
                    outboundFare = fare
                )
            }

            SearchMode.OPEN_RETURN -> {
                val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                FarePriceResult(
                    fareAmount = FareCalculator.cheapestTicketsFare(
                        journeyFareResponse.tickets,
                        TicketType.RETURN,
                        ticketClass,
                        showIncludedInOriginalTicketPrices
                    ),
                    showFaresAsPerReturn = true,
                    outboundFare = null
                )
            }

            SearchMode.RETURN -> if (isOutboundSearch) {
                // On the outbound step of a return search the whole response is passed, so
                // journeyPriceResult can consider inbound fares together with this journey.
                FareCalculator.journeyPriceResult(
                    ticketClass,
                    syteRoResponse,
                    journeyFareResponse,
                    configManager.showIncludedInOriginalTicketPrices()
                )
            } else {
                // The same selection that getPriceResult reads. If nothing is selected, every
                // inbound journey gets a null price.
                val journeyToChange = syteRoResultsProvider.getOutboundJourney()
                val price =
                    if (journeyToChange == null) {
                        null
                    } else {
                        val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
                        // Return fares of the selected outbound journey that are also offered on this inbound journey
                        val combinedPrice = FareCalculator.combinedPriceResult(
                            FareCalculator.cheapestTicketsFare(
                                journeyToChange.tickets.filter { ticket -> journeyFareResponse.tickets.any { it.id == ticket.id } },
                                TicketType.RETURN,
                                ticketClass,
                                showIncludedInOriginalTicketPrices
                            ),
                            FareCalculator.cheapestTicketsFare(
                                journeyToChange.tickets,
                                TicketType.SINGLE,
                                ticketClass,
                                showIncludedInOriginalTicketPrices
                            ),
                            FareCalculator.cheapestTicketsFare(
                                journeyFareResponse.tickets,
                                TicketType.SINGLE,
                                ticketClass,
                                showIncludedInOriginalTicketPrices
                            )
                        )
                        // First class, or any class with a combined price, returns that result as
                        // it is, and for first class that result may be null. Only standard class
                        // with no combined price falls through to the mixed-class search.
                        if (ticketClass == TicketClass.FIRST || combinedPrice != null) {
                            combinedPrice
                        } else { // No combined price: mix first and standard class singles and take the cheaper combination
                            val outboundFirstPrice =
                                FareCalculator.cheapestTicketsFare(
                                    journeyToChange.tickets,
                                    TicketType.SINGLE,
                                    TicketClass.FIRST,
                                    showIncludedInOriginalTicketPrices
                                )
                            val inboundStandardSingle =
                                FareCalculator.cheapestTicketsFare(
                                    journeyFareResponse.tickets,
                                    TicketType.SINGLE,
                                    TicketClass.STANDARD,
                                    showIncludedInOriginalTicketPrices
                                )
                            // Pairs an outbound first-class single with an inbound standard single
                            // and adds the two amounts.
                            val outboundFirstInboundStandard =
                                ListUtils.combineNullable(outboundFirstPrice, inboundStandardSingle) { outbound, inbound -> outbound + inbound }
                            val outboundStandardPrice =
                                FareCalculator.cheapestTicketsFare(
                                    journeyToChange.tickets,
                                    TicketType.SINGLE,
                                    TicketClass.STANDARD,
                                    showIncludedInOriginalTicketPrices
                                )
                            val inboundFirstSingle =
                                FareCalculator.cheapestTicketsFare(
                                    journeyFareResponse.tickets,
                                    TicketType.SINGLE,
                                    TicketClass.FIRST,
                                    showIncludedInOriginalTicketPrices
                                )
                            // Pairs the opposite way: an outbound standard single with an inbound
                            // first-class single.
                            val outboundStandardInboundFirst =
                                ListUtils.combineNullable(outboundStandardPrice, inboundFirstSingle) { outbound, inbound -> outbound + inbound }

                            // The lower of the two combinations is used.
                            val cheapest = ListUtils.minOfNullable(outboundFirstInboundStandard, outboundStandardInboundFirst)
                            // Worked example: outbound first 5000 plus inbound standard 2000 gives
                            // 7000, and outbound standard 3000 plus inbound first 4500 gives 7500.
                            // 7000 is chosen, and 5000 and 2000 become the result's two
                            // per-direction fares. If both sums are equal, the outbound-first pair
                            // wins because it is tested first. These results always have
                            // showFaresAsPerReturn set to false.
                            if (cheapest == null) {
                                null
                            } else if (outboundFirstInboundStandard != null && cheapest == outboundFirstInboundStandard) {
                                FarePriceResult(
                                    outboundFirstInboundStandard,
                                    showFaresAsPerReturn = false,
                                    outboundFirstPrice,
                                    inboundStandardSingle
                                )
                            } else if (outboundStandardInboundFirst != null && cheapest == outboundStandardInboundFirst) {
                                FarePriceResult(
                                    outboundStandardInboundFirst,
                                    showFaresAsPerReturn = false,
                                    outboundStandardPrice,
                                    inboundFirstSingle
                                )
                            } else {
                                null
                            }
                        }
                    }
                price
            }
        }

    /**
     * Null when the response is null, or on the inbound step when the response has no inbound
     * list. Callers treat both the same as an empty list.
     */
    private fun getJourneysForDirection(response: SyteRoResponse?): List<JourneyFareResponse>? =
        if (isOutboundSearch) response?.outboundJourneys else response?.inboundJourneys

    /**
     * Handles a response that has no journeys to show. It works from the response stored in
     * syteRoResultsProvider, not from the page that was just fetched. For EARLIER paging it passes
     * hasEarlier as false and hasLater as true, so only the later control is refreshed from the
     * stored queries and the earlier control is then set to NO_MORE_JOURNEYS. For INITIAL both
     * controls are refreshed. If the stored response still has journeys in this direction, for
     * example from a previous page, they are shown again instead of the warning.
     */
    private fun showNoJourneysOrRetry(pageDirection: PageDirection, direction: JourneyDirection) {
        val syteRoResponse = syteRoResultsProvider.getSyteRoResponse()
        syteRoResponse?.let { response ->
            updatePagination(response, pageDirection != PageDirection.EARLIER, pageDirection != PageDirection.LATER)
        }

        when (pageDirection) {
            PageDirection.EARLIER -> {
                analytics.track(AnalyticsEvent.NoEarlierTrainsAvailable)
                view.showFareSummary(JourneyListState.NO_MORE_JOURNEYS)
            }
            PageDirection.LATER -> {
                analytics.track(AnalyticsEvent.NoLaterTrainsAvailable)
                view.showPriceBreakdown(JourneyListState.NO_MORE_JOURNEYS)
            }
            else -> { }
        }
        val filteredResponse = syteRoResponse?.let { filterReturnJourneys(it) }
        val journeys = getJourneysForDirection(filteredResponse)

        if (journeys.isNullOrEmpty()) {
            analytics.track(AnalyticsEvent.NoSearchResults)

            // The message follows the direction argument. handleSearchResponse passes INBOUND when
            // filterReturnJourneys removed every outbound journey for lack of a return fare, even
            // on the outbound step.
            val warningMessage = when (direction) {
                JourneyDirection.OUTBOUND -> {
                    configManager.noOutboundJourneysMessage()
                }
                JourneyDirection.INBOUND -> {
                    configManager.noInboundJourneysMessage()
                }
            }

            // The extra ErrorShown event is only sent on the inbound step.
            if (!isOutboundSearch) {
                analytics.track(AnalyticsEvent.ErrorShown, mapOf("error_type" to "no_inbound_services"))
            }

            view.showFareSummary(JourneyListState.NO_JOURNEYS)
            view.showPriceBreakdown(JourneyListState.NO_JOURNEYS)
            view.showWarning(warningMessage)
        } else {
            // filteredResponse is not null here: a null stored response gives null journeys, which
            // takes the branch above.
            showJourneys(filteredResponse!!)
        }
    }

    /**
     * Entry point for both the initial response and paged responses. It strips tickets that may
     * not be displayed, filters the result, handles an empty result and otherwise either shows the
     * list or, in HEADER_EXTENDED, puts the new options in front of the existing list. The order
     * matters: the stored response is written before the semi-flexible check so that an INITIAL
     * call reads its own flag, and it is only replaced after the empty checks pass.
     */
    fun handleSearchResponse(response: SyteRoResponse, pageDirection: PageDirection) {
        var newResponse = response
        // The initial response is stored before hidden tickets are removed. showNoJourneysOrRetry
        // and the semi-flexible check below read the stored copy, and the paging queries come
        // from it. A paging page replaces it, filtered, only on the success path.
        if (pageDirection == PageDirection.INITIAL) {
            syteRoResultsProvider.setSyteRoResponse(response)
        }

        // Remove tickets that are not to be displayed
        val showIncludedInOriginalTicketPrices = syteRoResultsHelper.configManager.showIncludedInOriginalTicketPrices()
        // Copies the response only when some journey in that direction holds a ticket that is not
        // displayable under the current config, so a response with nothing hidden passes through
        // untouched.
        val hasHiddenOutboundTickets = response.outboundJourneys.any { journey ->
            journey.tickets.any { !it.isDisplayable(showIncludedInOriginalTicketPrices) }
        }
        val hasHiddenInboundTickets = response.inboundJourneys?.any { journey ->
            journey.tickets.any { !it.isDisplayable(showIncludedInOriginalTicketPrices) }
        } ?: false
        if (hasHiddenOutboundTickets || hasHiddenInboundTickets) {
            val inboundJourneys = response.inboundJourneys
            newResponse = response.copy(
                outboundJourneys = if (hasHiddenOutboundTickets) {
                    syteRoResultsHelper.removeHiddenTickets(response.outboundJourneys)
                } else {
                    response.outboundJourneys
                },
                inboundJourneys = if (inboundJourneys != null && hasHiddenInboundTickets) {
                    syteRoResultsHelper.removeHiddenTickets(inboundJourneys)
                } else {
                    inboundJourneys
                }
            )
        }

        // filterReturnJourneys runs on the stripped response, so an outbound journey whose only
        // RETURN ticket was hidden counts as having no return fare.
        val filteredResponse = filterReturnJourneys(newResponse)
        val inboundJourneysCheck = getJourneysForDirection(newResponse)
        val outboundJourneysCheck = getJourneysForDirection(filteredResponse)

        // outboundJourneysIsEmpty is true when the current direction has no journeys before return
        // filtering. inboundJourneysIsEmpty is true when none remain after it. For example, on the
        // outbound step of a return search with three outbound journeys, none with a return fare,
        // and inbound journeys that all lack tickets, the first is false, the filter leaves none,
        // so the second is true and the INBOUND message is shown.
        val outboundJourneysIsEmpty = inboundJourneysCheck.isNullOrEmpty()

        val inboundJourneysIsEmpty = outboundJourneysCheck.isNullOrEmpty()

        // Reads the stored response. For INITIAL that is the response just stored, and for a page
        // it is the last page that was shown successfully. When the route is semi-flexible and
        // isAvailable() is false, the current selection is cleared.
        val isSemiFlexible = syteRoResultsProvider.getSyteRoResponse()?.isSemiFlexibleRoute ?: false
        if (isSemiFlexible && !syteRoResultsProvider.isAvailable()) {
            analytics.track(AnalyticsEvent.InFlexiAdvanceRoute)
            syteRoResultsProvider.clearSelection()
        }

        when {
            // The first matching case wins, so a direction that was empty before filtering never
            // reaches the second check.
            outboundJourneysIsEmpty -> {
                showNoJourneysOrRetry(pageDirection, if (isOutboundSearch) JourneyDirection.OUTBOUND else JourneyDirection.INBOUND)
            }

            inboundJourneysIsEmpty -> {
                showNoJourneysOrRetry(pageDirection, JourneyDirection.INBOUND)
            }

            else -> {
                // Both pagination controls are refreshed from this page, and the filtered page
                // then replaces the stored response. Later EARLIER and LATER requests therefore
                // start from this page's queries.
                updatePagination(filteredResponse, true, true)
                syteRoResultsProvider.setSyteRoResponse(filteredResponse)

                when (loadState) {
                    LoadState.HEADER_EXTENDED -> {
                        // The list is known to be non-empty here, so get(0) always finds a
                        // journey. The header moves to the first departure of the new page.
                        getJourneysForDirection(filteredResponse)?.get(0)?.departureTime
                            ?.let { departureTime -> setHeaderTime(JourneyFormatter.parseDateTimeMillis(departureTime)) }

                        // New options go in front of the existing ones, and every item of the
                        // combined list is tracked again. For example, 3 old options plus 2 new
                        // ones send 5 JourneyListItemView events with positions 1 to 5.
                        journeyOptions = buildJourneyOptions(filteredResponse) + journeyOptions
                        trackJourneyItems(journeyOptions)
                        view.showJourneyOptions(journeyOptions.map { (_, option) -> option })
                    }

                    else -> showJourneys(filteredResponse)
                }
            }
        }
    }

    private fun isFindMoreTrains(): Boolean = loadState == LoadState.HEADER_EXTENDED

    /**
     * Always false while showIncludedInOriginalTicketPrices is off, whatever the tickets say. This
     * drives both the isCheapest override and isTrainIncludedInFlexiTicket.
     */
    private fun hasIncludedTicket(fareResponse: JourneyFareResponse): Boolean {
        val showIncludedInOriginalTicketPrices = configManager.showIncludedInOriginalTicketPrices()
        if (!showIncludedInOriginalTicketPrices) return false
        return fareResponse.tickets.any { it.isIncludedInOriginalTicket == true }
    }

    /**
     * Reads the stored response. When syteRoResultsProvider.isSelected() is true it needs outbound
     * journeys, and otherwise inbound journeys. A missing response or a null list counts as no
     * results. Used only to gate the loyalty banners.
     */
    private fun hasSearchResults(): Boolean {
        val isReturn = syteRoResultsProvider.isSelected()

        val outboundNotEmpty = syteRoResultsProvider.getSyteRoResponse()?.outboundJourneys?.isNotEmpty() == true
        val inboundNotEmpty = syteRoResultsProvider.getSyteRoResponse()?.inboundJourneys?.isNotEmpty() == true

        return (isReturn && outboundNotEmpty) || (!isReturn && inboundNotEmpty)
    }

    /**
     * Turns each journey of the current direction into a JourneyOption paired with its source. It
     * returns an empty list when that direction's list is null. It reads search parameters,
     * loadState, the loyalty flag, CMS images and the selected outbound journey, and it can call
     * view.showFareSummary while building.
     */
    private fun buildJourneyOptions(syteRoResponse: SyteRoResponse): List<Pair<JourneyFareResponse, JourneyOption>> {
        val searchParameters = searchFormParametersProvider.stationList
        val standardPriceResult = getPriceResult(syteRoResponse, TicketClass.STANDARD)
        val firstPriceResult = getPriceResult(syteRoResponse, TicketClass.FIRST)
        // The lowest list-wide price across both classes. Null in both classes leaves it null, and
        // then no journey is marked cheapest unless the included-ticket rule applies.
        val cheapestAbsoluteJourneyPrice = ListUtils.minOfNullable(standardPriceResult?.fareAmount, firstPriceResult?.fareAmount)

        val journeys = getJourneysForDirection(syteRoResponse)
        val anyJourneyContainsIncludedTicket = journeys?.any { hasIncludedTicket(it) } ?: false

        // When any journey carries a displayable included ticket, isCheapest marks exactly those
        // journeys instead of comparing prices. Otherwise a journey is cheapest if its standard or
        // first-class price equals the list-wide minimum. For example, with a minimum of 2500, a
        // journey priced standard 2500 qualifies, and so does one priced standard 3000 and first
        // 2500. Several journeys can be marked.
        return journeys?.map { fareResponse ->
            val isCheapest = if (anyJourneyContainsIncludedTicket) hasIncludedTicket(fareResponse) else cheapestAbsoluteJourneyPrice?.let { cheapestAbsoluteJourneyPrice ->
                with(getInboundPriceResult(syteRoResponse, fareResponse, TicketClass.STANDARD)) {
                    if (this?.fareAmount == cheapestAbsoluteJourneyPrice) {
                        true
                    } else {
                        getInboundPriceResult(syteRoResponse, fareResponse, TicketClass.FIRST)?.fareAmount == cheapestAbsoluteJourneyPrice
                    }
                }
            } ?: false
            // An inbound journey is only valid when it departs after the selected outbound journey arrives
            val isValidInboundSearch = if (isOutboundSearch) true else with(syteRoResultsProvider.getOutboundJourney()) {
                // Uses the real-time arrival of the selected outbound journey and the real-time
                // departure of this journey when present, falling back to the timetable. The
                // comparison is strict, so a departure at the very minute of arrival is invalid.
                // Without a selected outbound journey every journey is valid.
                this?.let {
                    (JourneyFormatter.parseDateTimeMillis(it.arrivalRealTime ?: it.arrivalTime).compareTo(
                        JourneyFormatter.parseDateTimeMillis(fareResponse.departureRealTime ?: fareResponse.departureTime)
                    ) < 0)
                } ?: true
            }

            // Runs once for each invalid journey. The journey is still listed, with
            // canMakeDepartureTime set to false, which onDestinationSelected then refuses.
            if (!isValidInboundSearch) {
                view.showFareSummary(JourneyListState.NO_MORE_JOURNEYS)
            }

            // Read for every journey. When nothing is cached, tocImages is null and no option gets
            // an operator image URL.
            val cmsStaticData = cmsStaticDataProvider.getCachedStaticData()

            val tocImages = cmsStaticData?.actionCardTocImages
            val standardSingleResult = getInboundPriceResult(syteRoResponse, fareResponse, TicketClass.STANDARD)
            val firstSingleResult = getInboundPriceResult(syteRoResponse, fareResponse, TicketClass.FIRST)
            // True for both RETURN and OPEN_RETURN.
            val isReturnSearch = searchParameters.ticketType != SearchMode.SINGLE
            val isCojSearch = loadState == LoadState.HEADER_SCHEDULED
            val standardSinglePrice: Int?
            val firstSinglePrice: Int?
            var loyaltySpendEnabled = isReturnSearch

            if (isReturnSearch && isLoyaltyEnabled) {
                loyaltySpendEnabled =
                    if (standardSingleResult != null) {
                        standardSingleResult.showFaresAsPerReturn
                    } else {
                        firstSingleResult?.showFaresAsPerReturn ?: loyaltySpendEnabled
                    }

                // Fares that are not per return show the price of this direction only
                if (!loyaltySpendEnabled) {
                    if (isOutboundSearch) {
                        standardSinglePrice = standardSingleResult?.outboundFare
                        firstSinglePrice = firstSingleResult?.outboundFare
                    } else {
                        standardSinglePrice = standardSingleResult?.inboundFare
                        firstSinglePrice = firstSingleResult?.inboundFare
                    }
                } else {
                    standardSinglePrice = standardSingleResult?.fareAmount
                    firstSinglePrice = firstSingleResult?.fareAmount
                }
            } else {
                standardSinglePrice = standardSingleResult?.fareAmount
                firstSinglePrice = firstSingleResult?.fareAmount
            }

            // Checked in order: a change-of-journey search always wins, then the loyalty rules.
            // With loyalty off, single searches get BASIC_SEARCH and return searches get
            // LOYALTY_SPEND_AVAILABLE. Only priceFromOption of the result reaches the option.
            val searchContext = when {
                isCojSearch -> SearchContext.FIND_MORE_TRAINS
                isLoyaltyEnabled -> if (isReturnSearch && !loyaltySpendEnabled) {
                    when (isOutboundSearch) {
                        true -> SearchContext.LOYALTY_EARN_AVAILABLE
                        false -> SearchContext.LOYALTY_EARN_AVAILABLE_INBOUND
                    }
                } else {
                    SearchContext.LOYALTY_SPEND_AVAILABLE
                }
                !isReturnSearch -> SearchContext.BASIC_SEARCH
                else -> SearchContext.LOYALTY_SPEND_AVAILABLE
            }

            // The warning icon is shown for any of three reasons: a bus or replacement-bus leg, a
            // bulletin whose severity is P0 or P1 in any letter case, or a station message
            // matching both lists below.
            val hasBusLeg = fareResponse.legs.any { it.mode == LegTravelMode.REPLACEMENT_BUS || it.mode == LegTravelMode.BUS }
            val hasPriorityBulletin = fareResponse.bulletins.any {
                it.severity?.uppercase(Locale.ROOT) == "P0" || it.severity?.uppercase(Locale.ROOT) == "P1"
            }
            val relevantSeverities = listOf(
                StationMessageSeverity.MINOR,
                StationMessageSeverity.MAJOR,
                StationMessageSeverity.SEVERE
            )
            val relevantCategories = listOf(
                StationMessageCategory.STATION,
                StationMessageCategory.CONNECTION,
                StationMessageCategory.MISC
            )
            val hasStationMessage = fareResponse.stationMessages.any {
                relevantSeverities.contains(it.severity) && relevantCategories.contains(it.category)
            }

            // Display times go through formatTimeString, while departureFullRealTime keeps the raw
            // value that toBookingRequest parses. talteNex joins the formatted duration and the
            // formatted changes with a comma and a space. The evreFen fields fall back to NONE and
            // a details value named "None" when that config is off.
            fareResponse to JourneyOption(
                fareResponse.id,
                departureTime = JourneyFormatter.formatTimeString(fareResponse.departureTime),
                arrivalTime = JourneyFormatter.formatTimeString(fareResponse.arrivalTime),
                originStation = fareResponse.originStation.displayName,
                originStationNlc = fareResponse.originStation.nlc,
                originStationCrs = fareResponse.originStation.crs,
                shouldTruncateOriginStation = TruncationUtils.shouldTruncate(fareResponse.originStation.displayName),
                destinationStation = fareResponse.destinationStation.displayName,
                destinationStationNlc = fareResponse.destinationStation.nlc,
                destinationStationCrs = fareResponse.destinationStation.crs,
                shouldTruncateDestinationStation = TruncationUtils.shouldTruncate(fareResponse.destinationStation.displayName),
                cheapestStandardTicketInPennies = standardSinglePrice,
                cheapestFirstClassTicketInPennies = firstSinglePrice,
                numberOfAdults = searchParameters.numberOfAdults,
                numberOfChildren = searchParameters.numberOfChildren,
                numberOfPassengers = searchParameters.numberOfAdults + searchParameters.numberOfChildren,
                talteNex = "${JourneyFormatter.formatDuration(
                    TimeSpan.fromMinutes(fareResponse.durationInMinutes)
                )}, ${JourneyFormatter.formatLegsAsChanges(fareResponse.legs)}",
                isCheapest = isCheapest,
                isFastest = fareResponse.isFastestJourney,
                shouldShowOvertakenLabel = fareResponse.isOvertaken && configManager.isOvertakenLabelEnabled(),
                isLnerJourney = fareResponse.primaryTrainOperator.isLner() || LnerOperators.hasLnerOperator(fareResponse.legs),
                trainOperator = fareResponse.primaryTrainOperator,
                tocImageUrl = tocImages?.firstOrNull { it.tocCode == fareResponse.primaryTrainOperator.code }?.url,
                ticketPriceIncludesReturn = loyaltySpendEnabled,
                showWarningIcon = hasBusLeg || hasPriorityBulletin || hasStationMessage,
                status = fareResponse.status,
                departureRealTime = JourneyFormatter.formatTimeString(fareResponse.departureRealTime),
                departureFullRealTime = fareResponse.departureRealTime,
                arrivalRealTime = JourneyFormatter.formatTimeString(fareResponse.arrivalRealTime),
                canMakeDepartureTime = isValidInboundSearch,
                isChangeOfJourney = isCojSearch,
                isCojOriginalTrain = configManager.isCojOriginalJourneyEnabled() && fareResponse.tickets.any { it.isCojOriginalJourney == true },
                isTrainIncludedInFlexiTicket = hasIncludedTicket(fareResponse),
                evreFenOption = if (configManager.isEvreFenEnabled()) fareResponse.legs.firstClassDiningOption() else EvreFenOption.NONE,
                evreFenOptionDetails = if (configManager.isEvreFenEnabled()) fareResponse.legs.firstClassDiningOptionDetails() else EvreFenOptionDetails("None", null),
                priceFromOption = searchContext.priceFromOption
            )
        }.orEmpty()
    }

    /**
     * Updates the header with the title of the current step and the given time
     */
    private fun setHeaderTime(time: Double) {
        // The title is chosen in order: find-more-trains first, then outbound, then the loyalty
        // inbound header, then the plain inbound header. time is the Double that view.setHeader
        // receives after formatDate.
        val title = when {
            isFindMoreTrains() -> configManager.findMoreTrainsHeader()
            isOutboundSearch -> configManager.outboundHeader()
            isLoyaltyEnabled -> configManager.loyaltyInboundHeader()
            else -> configManager.inboundHeader()
        }
        view.setHeader(title, JourneyFormatter.formatDate(time))
    }

    private fun trackJourneyItems(journeyOptions: List<Pair<JourneyFareResponse, JourneyOption>>) {
        // Sends one event per option with its zero-based index, which getJourneyAnalyticsParams
        // reports as a 1-based position.
        journeyOptions.forEachIndexed { index, item ->
            analytics.track(
                AnalyticsEvent.JourneyListItemView,
                getJourneyAnalyticsParams(item, index)
            )
        }
    }

    /**
     * Both callers pass a response whose current-direction list is non-empty, which get(0) relies
     * on. Unlike the HEADER_EXTENDED path, this replaces journeyOptions entirely.
     */
    private fun showJourneys(newResponse: SyteRoResponse) {
        getJourneysForDirection(newResponse)?.get(0)?.departureTime
            ?.let { d -> setHeaderTime(JourneyFormatter.parseDateTimeMillis(d)) }
        journeyOptions = buildJourneyOptions(newResponse)
        trackJourneyItems(journeyOptions)

        view.showJourneyOptions(journeyOptions.map { (_, option) -> option })
    }

    /**
     * The earlier control is driven through view.showFareSummary and the later control through
     * view.showPriceBreakdown. A false flag leaves that control untouched. A null or empty query
     * means NO_MORE_JOURNEYS.
     */
    fun updatePagination(response: SyteRoResponse, hasEarlier: Boolean, hasLater: Boolean) {
        val defaultState = JourneyListState.DEFAULT
        val noMoreJourneysState = JourneyListState.NO_MORE_JOURNEYS
        if (hasEarlier) {
            val earlierFlow = if (isOutboundSearch) {
                response.previousOutboundQuery
            } else {
                response.previousInboundQuery
            }
            view.showFareSummary(if (earlierFlow.isNullOrEmpty()) noMoreJourneysState else defaultState)
        }
        if (hasLater) {
            val laterFlow = if (isOutboundSearch) {
                response.nextOutboundQuery
            } else {
                response.nextInboundQuery
            }
            // With a later query the state is FIND_MORE_TRAINS in the find-more-trains flow and
            // DEFAULT otherwise. With no later query while hasEarlier is false, which is the
            // EARLIER call from showNoJourneysOrRetry, the state is still NO_MORE_JOURNEYS but an
            // exception is also reported to the logger.
            val state = when {
                laterFlow.isNullOrEmpty().not() -> if (isFindMoreTrains()) JourneyListState.FIND_MORE_TRAINS else defaultState
                laterFlow.isNullOrEmpty() && hasEarlier.not() -> {
                    logger.report(
                        IllegalStateException(
                            "Show earlier trains was tapped but there was no option to show later trains"
                        )
                    )
                    noMoreJourneysState
                }
                else -> noMoreJourneysState
            }
            view.showPriceBreakdown(state)
        }
    }

    /**
     * Clears the helper's selected flag, so the next onViewTaken does not enter HEADER_EXTENDED
     * unless something sets it again.
     */
    override fun onViewDropped() {
        missedTrainFeatureHelper.setJourneySelected(false)
    }

    override fun onViewTaken() {
        super.onViewTaken()

        val isFindMoreTrainsJourneySelected = missedTrainFeatureHelper.isJourneySelected() && configManager.isFindMoreTrainsEnabled()
        val isChangeOfJourney = cojDetailsProvider.hasOutboundJourney()
        // Find-more-trains takes precedence over change-of-journey when both apply, and it also
        // requires the config flag.
        loadState = when {
            isFindMoreTrainsJourneySelected -> LoadState.HEADER_EXTENDED
            isChangeOfJourney -> LoadState.HEADER_SCHEDULED
            else -> LoadState.DEFAULT
        }

        when (loadState) {
            LoadState.HEADER_EXTENDED -> {
                val missedTrainData = missedTrainFeatureHelper.getSelectedJourney()
                // Without missed-train data the error is reported and the dialog dismissed. The
                // code below this when still runs afterwards.
                if (missedTrainData != null) {
                    view.showRestrictions(missedTrainData)
                } else {
                    logger.report(MissingDataException("MisaTraPresenter", "syteRoResponse", 5))
                    view.dismissDialog()
                }
            }

            else -> with(searchFormParametersProvider) {
                val searchParams = stationList
                // The header starts at the searched outbound or inbound time. It moves to the
                // first journey's departure once journeys are shown.
                setHeaderTime(if (isOutboundSearch) searchParams.outboundTime.dateTime else searchParams.inboundTime.dateTime)
                val passengerParams = stationList
                // Each passenger count either sends formatted text to the view or calls an
                // alternative view method when the count is zero, so every branch always makes one
                // view call.
                if (passengerParams.numberOfAdults > 0) {
                    view.showOriginName(JourneyFormatter.formatAdults(passengerParams.numberOfAdults))
                } else {
                    view.showFilterSheet()
                }

                if (passengerParams.numberOfChildren > 0) {
                    view.showDepartureTime(JourneyFormatter.formatChildren(passengerParams.numberOfChildren))
                } else {
                    view.hideLoading()
                }

                if (passengerParams.railcards.size > 0) {
                    view.showDestinationName(JourneyFormatter.formatRailcards(passengerParams.railcards.size))
                } else {
                    view.scrollToTop()
                }
                val cmsStaticData = cmsStaticDataProvider.getCachedStaticData()
                // Banners need loyaltyBanners in the cached CMS data. At most one is shown, with
                // precedence spend credit, then earn credit, then join. Each one sends
                // ViewPromotion with a creative slot that depends on the step before the view
                // receives it.
                cmsStaticData?.loyaltyBanners?.let { loyaltyBanners ->
                    val spendAccount = sessionProvider.getUserInfo()?.loyaltyStatus
                    // The conditions are joined with &&, so the credit provider is only asked once
                    // all earlier checks pass. A null credit or a joining balance of 0 pennies or
                    // less hides the spend banner.
                    val showSpendCreditBanner = spendAccount != null &&
                        configManager.isLoyaltyProgrammeEnabled() &&
                        configManager.isSpendCreditBannerEnabled() &&
                        spendAccount == SessionProvider.OptInStatus.OPTED_IN &&
                        !syteRoResultsProvider.hasTickets() &&
                        hasSearchResults() &&
                        loyaltyCreditProvider.getCreditOrRefreshInBackground().let { it != null && it.joiningBalanceInPennies > 0 }

                    val bannerContent = when {
                        showSpendCreditBanner -> {
                            // analytics voucher banner displayed
                            val creativeSlot = if (isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
                            analytics.track(
                                AnalyticsEvent.ViewPromotion,
                                mapOf(
                                    Pair("promotion_id", "spend_loyalty_joining_voucher"),
                                    Pair("creative_slot", creativeSlot)
                                )
                            )

                            DismissibleBannerContentWithStaticMessage(
                                icon = 2,
                                title = loyaltyBanners.spendCreditBanner.title,
                                1,
                                linkText = "Find out more",
                                onLinkTapped = LoyaltyVoucherLearnMoreAction(this@MisaTraPresenter),
                                onCloseTapped = CloseSpendLoyaltyJoiningBannerAction(this@MisaTraPresenter)
                            )
                        }
                        // The run blocks are when conditions, so each is evaluated only if the
                        // branches above did not match. This one does not look at credit, only at
                        // opt-in status, config, isFirstVisit() and results.
                        run {
                            val earnAccount = sessionProvider.getUserInfo()?.loyaltyStatus
                            earnAccount != null &&
                                configManager.isLoyaltyProgrammeEnabled() &&
                                configManager.isEarnCreditBannerEnabled() &&
                                earnAccount == SessionProvider.OptInStatus.OPTED_IN &&
                                !syteRoResultsProvider.isFirstVisit() &&
                                hasSearchResults()
                        } -> {
                            // analytics earn credit banner displayed
                            val creativeSlot = if (isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
                            analytics.track(
                                AnalyticsEvent.ViewPromotion,
                                mapOf(
                                    Pair("promotion_id", "earn_loyalty_credit_direct_booking"),
                                    Pair("creative_slot", creativeSlot)
                                )
                            )

                            DismissibleBannerContentWithStaticMessage(
                                icon = 2,
                                title = loyaltyBanners.earnCreditBanner.title,
                                2,
                                onCloseTapped = CloseLoyaltyEarnBannerAction(this@MisaTraPresenter)
                            )
                        }
                        run {
                            // A signed-out user always counts as able to join. A signed-in user
                            // qualifies when NOT_OPTED_IN, or when PREVIOUSLY_OPTED_IN and the
                            // lapsed-members config is on.
                            val canJoinLoyalty = if (sessionProvider.isLoggedIn()) {
                                sessionProvider.getUserInfo()?.loyaltyStatus == SessionProvider.OptInStatus.NOT_OPTED_IN ||
                                    (sessionProvider.getUserInfo()?.loyaltyStatus == SessionProvider.OptInStatus.PREVIOUSLY_OPTED_IN &&
                                        configManager.isJoinBannerForLapsedMembersEnabled())
                            } else {
                                true
                            }
                            configManager.isLoyaltyProgrammeEnabled() &&
                                configManager.isJoinLoyaltyBannerEnabled() &&
                                !syteRoResultsProvider.isExpanded() &&
                                canJoinLoyalty &&
                                hasSearchResults()
                        } -> {
                            // analytics join loyalty banner displayed
                            val creativeSlot = if (isOutboundSearch) "select_outbound_journey" else "select_inbound_journey"
                            analytics.track(
                                AnalyticsEvent.ViewPromotion,
                                mapOf(
                                    Pair("promotion_id", "join_loyalty"),
                                    Pair("creative_slot", creativeSlot)
                                )
                            )

                            DismissibleBannerContentWithDynamicMessage(
                                icon = 2,
                                title = loyaltyBanners.joinLoyaltyBanner.title,
                                htmlText = loyaltyBanners.joinLoyaltyBanner.message,
                                linkText = "Join Now",
                                onLinkTapped = ShowLoyaltyBannerImageAction(this@MisaTraPresenter),
                                onCloseTapped = CloseLoyaltyJoinBannerAction(this@MisaTraPresenter)
                            )
                        }
                        else -> null
                    }

                    bannerContent?.let { view.showTicketDetails(it) }
                }
                // Checked on every non-find-more-trains view, independently of the banners.
                if (cojDetailsProvider.isUpgradeShown) {
                    view.showEmptyState()
                }
            }
        }

        val syteRoResponse = syteRoResultsProvider.getSyteRoResponse()
        logger.debug("Fare search response: $syteRoResponse")
        // A missing stored response ends with a report, a toast of the exception's message when
        // there is one, and a dismissed dialog. Nothing is built in that case.
        if (syteRoResponse == null) {
            analytics.track(AnalyticsEvent.NoSearchResults)
            val exception = MissingDataException("MisaTraPresenter", "syteRoResponse", 5)
            logger.report(exception)

            exception.message?.let { userMessage ->
                toastService.show(userMessage)
            }

            view.dismissDialog()
        } else {
            handleSearchResponse(syteRoResponse, PageDirection.INITIAL)

            // Popups are shown only when isEnabled() is false and the list is non-empty.
            // setLoading(true) runs whenever isEnabled() was false, whether or not any popup was
            // shown.
            val popupMessages = syteRoResultsProvider.getBookingMessages()
            val alreadySeen = syteRoResultsProvider.isEnabled()
            if (alreadySeen.not() && popupMessages.isNotEmpty()) {
                analytics.track(AnalyticsEvent.BookingMessageShown, mapOf("blocking" to "false"))
                popupMessages.forEach { sharedAnalyticsHelper.trackContentSelected(it) }
                view.showJourneys(ArrayList(popupMessages.map { PopupMessageDisplayData(it) }))
            }

            if (!alreadySeen) {
                syteRoResultsProvider.setLoading(true)
            }
        }

        // Sent on every onViewTaken, whether or not a response was found.
        feedbackProvider.sendEvent("journey_search", null)

        view.apply {
            // Filters depend only on the dining-level config and the loading visibility only on
            // the journey-legend config, so they are set the same way on every path above.
            setFiltersEnabled(configManager.isDiningLevelEnabled())
            setLoadingVisible(configManager.isJourneyLegendEnabled())
        }
    }

    override fun onSearchAgain() {
        view.dismissDialog()
    }

    override fun onModifySearch() {
        view.dismissDialog()
    }

    /**
     * Clears the upgrade flag read in onViewTaken before asking the view for its empty state.
     */
    override fun onJourneyExpanded() {
        cojDetailsProvider.clearUpgradeShown()
        view.showEmptyState()
    }

    override fun onJourneyCollapsed() {
        // Always the same fixed alert, and its OK action does nothing.
        view.showAlertDialogWithDefaults(
            title = "Error",
            message = "Could not load page",
            positiveAction = AlertAction("OK", NoOpHandler)
        )
    }

    /**
     * Signed-in users get a promotion event and view.showLoading. Signed-out users get a different
     * promotion id and slot and view.showRetryPrompt.
     */
    override fun onRetry() {
        if (sessionProvider.isLoggedIn()) {
            // analytics join loyalty screen displayed
            analytics.track(
                AnalyticsEvent.ViewPromotion,
                mapOf(
                    Pair("promotion_id", "join_loyalty_screen"),
                    Pair("creative_slot", "app_launch_screen_takeover")
                )
            )

            view.showLoading()
        } else {
            // analytics join loyalty screen displayed
            analytics.track(
                AnalyticsEvent.ViewPromotion,
                mapOf(
                    Pair("promotion_id", "join_loyalty_screen_takeover_signed_out"),
                    Pair(
                        "creative_slot",
                        "force_login_screen_takeover"
                    )
                )
            )

            view.showRetryPrompt()
        }
    }

    /**
     * cancelChildJobs runs before the provider is updated. On the outbound step the id goes to
     * setFormattedTime and on the inbound step to showErrorMessage. Unlike onDestinationSelected,
     * this neither checks the journey nor tracks it.
     */
    override fun onOriginSelected(id: String) {
        cancelChildJobs()
        with(syteRoResultsProvider) {
            if (isOutboundSearch) {
                setFormattedTime(id)
            } else {
                showErrorMessage(id)
            }
            setShowBanner(isOutboundSearch)
        }
        view.showNoFares()
    }

    override fun onJourneySelected(journeyOption: JourneyOption) {
        analytics.track(AnalyticsEvent.ReserveSeatsTapped)

        // Runs in a coroutine. Any exception while building the request, parsing the configured
        // base URL with Url, or building the search URL shows the generic error alert instead of
        // the web view.
        launch {
            try {
                val bookingRequest = journeyOption.toBookingRequest()
                val url = searchFormWebUrlBuilder.buildSearchUrl(bookingRequest, Url(configManager.webBaseUrl()))
                view.showContent(url, WebViewParameters(configManager.searchFormWebViewTitle()), false)
            } catch (e: Exception) {
                view.showAlertDialogWithDefaults(configManager.genericErrorTitle(), configManager.genericErrorMessage(), AlertAction("OK", NoOpHandler))
            }
        }
    }

    override fun onDestinationSelected(id: String) {
        // A missing id is reported but treated as enabled, so the selection still goes ahead
        // without analytics.
        val selectedJourneyIndex = journeyOptions.indexOfFirst { it.first.id == id }
        val journeyEnabled = if (selectedJourneyIndex == -1) {
            logger.report(IllegalStateException("Selected journey not found for analytics"))
            true
        } else {
            val selectedJourney = journeyOptions[selectedJourneyIndex]
            val status = selectedJourney.second.status
            // Return false if journey is disabled
            (status != JourneyStatus.CANCELLED && status != JourneyStatus.FULLY_RESERVED && selectedJourney.second.canMakeDepartureTime).also {
                if (it) {
                    analytics.track(AnalyticsEvent.JourneyListItemSelect, getJourneyAnalyticsParams(selectedJourney, selectedJourneyIndex))
                } else {
                    analytics.track(AnalyticsEvent.UnavailableJourneySelected, getJourneyAnalyticsParams(selectedJourney, selectedJourneyIndex))
                }
            }
        }

        if (journeyEnabled) {
            cancelChildJobs()
            with(syteRoResultsProvider) {
                if (isOutboundSearch) {
                    setFormattedTime(id)
                } else {
                    showErrorMessage(id)
                }
                // Only the outbound step of a return search leads on to choosing an inbound
                // journey. Every other case calls view.showTitle.
                if (isOutboundSearch && searchFormParametersProvider.stationList.ticketType == SearchMode.RETURN) {
                    setExpanded(false)
                    view.hideKeyboard()
                } else {
                    view.showTitle()
                }
            }
        }
    }

    override fun onShowFilters() {
        analytics.track(AnalyticsEvent.ShowEarlierTrainsSelected)

        // The earlier control shows LOADING before the query is looked up. The query comes from
        // the stored response for the current direction, and with no query the control goes
        // straight to NO_MORE_JOURNEYS without a request.
        view.showFareSummary(JourneyListState.LOADING)
        val url = if (isOutboundSearch) syteRoResultsProvider.getSyteRoResponse()?.previousOutboundQuery else syteRoResultsProvider.getSyteRoResponse()?.previousInboundQuery
        if (url != null) {
            launch { SyteRoFetchJob(this@MisaTraPresenter, url, PageDirection.EARLIER).run() }
        } else {
            view.showFareSummary(JourneyListState.NO_MORE_JOURNEYS)
        }
    }

    override fun onShowFareInfo() {
        analytics.track(AnalyticsEvent.ShowLaterTrainsSelected)

        // Mirrors onShowFilters for the later control and the next query.
        view.showPriceBreakdown(JourneyListState.LOADING)

        val url = if (isOutboundSearch) syteRoResultsProvider.getSyteRoResponse()?.nextOutboundQuery else syteRoResultsProvider.getSyteRoResponse()?.nextInboundQuery
        if (url != null) {
            launch { SyteRoFetchJob(this@MisaTraPresenter, url, PageDirection.LATER).run() }
        } else {
            view.showPriceBreakdown(JourneyListState.NO_MORE_JOURNEYS)
        }
    }

    override fun onShowRestrictions(restrictions: JourneyTorneNo?) {
        // With restrictions, their code is tracked and their link opens in a web view titled
        // "Ticket restrictions". Without them, the user sees an error alert and a generic
        // exception is reported.
        if (restrictions != null) {
            analytics.track(
                AnalyticsEvent.ViewTorneNoTapped,
                mapOf("restriction_code" to restrictions.restrictionCode)
            )
            view.openUrl(
                restrictions.restrictionNREPageLink,
                WebViewParameters("Ticket restrictions")
            )
        } else {
            val exception = Exception("Missing ticket restrictions")
            showErrorAlert(
                type = "ticket_restrictions_null",
                message = "Unable to open ticket restrictions"
            )
            logger.report(exception)
        }
    }

    /**
     * Turns a chosen option into parameters for the web search URL, taking origin and destination
     * CRS and NLC codes and passenger counts from the option. It is only called inside the
     * coroutine in onJourneySelected, so anything it throws ends in that method's generic error
     * alert.
     */
    private fun JourneyOption.toBookingRequest(): SyteRoRequestParameters {
        val localNow = clock.now()
        val delayedDeparture = departureFullRealTime
        // Delayed departure time of the journey, else one minute from now
        val departureTime = if (delayedDeparture != null) {
            DateTimeStrings.parse(delayedDeparture).value
        } else {
            // For example, with no real-time departure and clock.now() at 10:00, the search
            // departs from 10:01. The scheduled departure of the option is never used here.
            localNow + TimeSpan.fromMinutes(1)
        }

        val origin = SyteRoRequestStationParameters(originStationCrs, originStationNlc)
        val destination = SyteRoRequestStationParameters(destinationStationCrs, destinationStationNlc)
        // Always a single-ticket search for the option's adults and children, departing after the
        // computed time.
        val searchParameters = JourneyParameters(dateTime = departureTime, isSearchingByDepartureTime = true)
        return SyteRoRequestParameters(
            originStation = origin,
            destinationStation = destination,
            numberOfAdults = numberOfAdults,
            numberOfChildren = numberOfChildren,
            outboundTime = searchParameters,
            ticketType = SearchMode.SINGLE
        )
    }
}
