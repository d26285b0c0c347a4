/*
 * Drives the deals destination list: it reads origin, ticket type and budget from the shared
 * search-form parameters, fetches pages of destinations from the repository, and splits each
 * result into destinations with and without a CMS image. onFirstAttach sets the lateinit fields
 * and must run before the other callbacks. onViewTaken restarts the search only when one of those
 * three inputs changed. Ticket and budget changes write the new value back to the shared
 * parameters, log analytics and call resetDestinations, which clears the lists and paging before
 * fetching page zero. Only one fetchJob runs at a time, and the combined list is shown once
 * selectedCount matches the number of image destinations.
 */
package core.screen.deals

import app.analytics.AnalyticsEvents
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource as CmsStaticDataProvider
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.AppConfig as ConfigProvider
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import searchform.SearchFormParametersProvider
import app.search2.SearchFormPresenter
import app.search2.TicketType2
import app.session2.SessionManagerImpl
import app.stations.StationsCache
import app.trace.NetworkTraceRepository
import app.util.DiscountUtils
import confirmation.EvleTraDetails as EvleTraDetailsProvider
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeState
import confirmation.UpgradeStateImpl
import core.model.Station
import core.model.StationsResponse
import core.repository.silverSeek.NetworkSilverSeekRepository
import core.repository.silverSeek.SilverSeekRepository
import journey2.DestinationItem
import journey2.DestinationWithImage
import journey2.DestinationWithoutImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import requests.SilverSeekDestinationsRequest

class ExploreDealsDestinationSelectionPresenter constructor(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    stationProvider: StationsCache,
    cmsStaticDataProvider: CmsStaticDataCache,
    searchFormParametersProvider: SearchFormPresenter,
    silverSeekRepository: NetworkSilverSeekRepository,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    cojDetailsProvider: UpgradeStateImpl,
    analyticsHelper: AnalyticsEvents,
    traceRepository: NetworkTraceRepository
) : ExploreDealsBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {

    private val analyticsProvider = analyticsProvider
    private val configManager: ConfigProvider = configManager
    private val cmsStaticDataProvider: CmsStaticDataProvider = cmsStaticDataProvider
    private val searchFormParametersProvider: SearchFormParametersProvider = searchFormParametersProvider
    private val silverSeekRepository: SilverSeekRepository = silverSeekRepository
    private val evleTraDetailsProvider: EvleTraDetailsProvider = evleTraDetailsProvider
    private val cojDetailsProvider: UpgradeState = cojDetailsProvider
    private val analyticsHelper = analyticsHelper

    /**
     * Index of the next page to request; the response can set it to null, after which
     * fetchDestinationsResponse returns without requesting anything.
     */
    private var nextPageIndex: Int? = 0
    /**
     * Taken from the response's showMore, with a missing value read as false;
     * refreshDestinationList combines it with a non-null nextPageIndex.
     */
    private var hasMoreDestinations: Boolean = false
    private val defaultStationCrs = "KGX"

    /**
     * Set in onFirstAttach; onViewTaken reads it, so reading it before the first attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentTicketType: TicketType2
    private lateinit var currentBudgetType: PriceCap

    /**
     * Read once at construction; the station lookups in onFilterSelected and the fallback origin
     * both use this snapshot.
     */
    private val stationsResponse: StationsResponse = stationProvider.getStations()

    /**
     * These lists accumulate across pages until resetDestinations clears them;
     * refreshDestinationList shows both.
     */
    private val destinationsWithImage = ArrayList<DestinationWithImage>()
    private val destinationsWithoutImage = ArrayList<DestinationWithoutImage>()
    /**
     * Counts location clicks since the last reset and is compared against
     * destinationsWithImage.size.
     */
    private var selectedCount = 0

    private lateinit var selectedOriginStation: Station

    /**
     * The running fetch coroutine; fetchDestinationsResponse does nothing while it is active, so
     * every restart cancels it first.
     */
    var fetchJob: Job? = null

    override fun onFirstAttach() {
        evleTraDetailsProvider.isPriceChanged = true
        cojDetailsProvider.setOutboundJourney(null, shownAllowed = false)
        selectedOriginStation = getOriginStation()
        currentTicketType = getTicketType()
        currentBudgetType = getCurrentBudgetType()
        // Besides pushing the parameters to the view, this starts the first fetch through
        // resetDestinations.
        applySearchParameters()
    }

    override fun onViewTaken() {
        super.onViewTaken()
        val updatedOriginStation = getOriginStation()
        // Example: the user picks a different origin on the search form and returns, so the stored
        // station no longer equals the new one and the search restarts.
        if (selectedOriginStation != updatedOriginStation ||
            currentTicketType != getTicketType() ||
            currentBudgetType != getCurrentBudgetType()
        ) {
            selectedOriginStation = updatedOriginStation
            currentTicketType = getTicketType()
            currentBudgetType = getCurrentBudgetType()
            fetchJob?.cancel()
            applySearchParameters()
        }
    }

    override fun onFilterSelected(destination: DestinationItem) {
        // Find the selected station
        val filterStation = stationsResponse.stations.first { station ->
            station.crs == destination.station.crs
        }

        searchFormParametersProvider.showDirections(filterStation)
        view.showLoadingIndicator()
    }

    override fun onCloseClick() {
        view.closeScreen()
    }

    override fun onSearchClick() {
        view.showNoResults()
    }

    override fun onBackPressed() {
        view.setFilterEnabled(true)
        fetchDestinationsResponse()
    }

    override fun onLocationClick() {
        selectedCount += 1
        // With three image destinations, only the third click makes the counts equal and shows the
        // full list.
        if (selectedCount == destinationsWithImage.size) {
            refreshDestinationList()
        }
    }

    override fun onDealSelected(destinationWithImage: DestinationWithImage) {
        // The destination moves to the list without images, keeping its station and price and
        // dropping the url; the shrinking image list can make the counts equal, e.g. selectedCount
        // 2 with the image list going from 3 to 2.
        destinationsWithImage.remove(destinationWithImage)
        destinationsWithoutImage.add(
            DestinationWithoutImage(
                destinationWithImage.station,
                destinationWithImage.ticketPriceInPennies
            )
        )
        if (selectedCount == destinationsWithImage.size) {
            refreshDestinationList()
        }
    }

    override fun showMessage(ticketType: String) {

        // The label is uppercased to match a TicketType2 constant name; valueOf throws
        // IllegalArgumentException when no constant matches.
        searchFormParametersProvider.showDetails(
            TicketType2.valueOf(
                ticketType.uppercase()
            )
        )
        currentTicketType = getTicketType()
        analyticsProvider.trackEvent(
            AnalyticsEvent.DealsTicketTypeSelected,
            mapOf("deals_ticket_type" to ticketType)
        )
        resetDestinations()
    }

    override fun showError(budgetType: String) {
        // The budget label is converted through PriceCap.fromLabel and stored in the shared
        // parameters, which getCurrentBudgetType then reads back.
        searchFormParametersProvider.showAlert(PriceCap.fromLabel(budgetType))
        currentBudgetType = getCurrentBudgetType()
        analyticsProvider.trackEvent(
            AnalyticsEvent.DealsBudgetTypeSelected,
            mapOf("deals_budget_type" to budgetType)
        )
        resetDestinations()
    }

    private fun applySearchParameters() {

        // Any ticket type other than RETURN or SINGLE is replaced with RETURN, so the reads below
        // see one of those two.
        if (getTicketType() != TicketType2.RETURN && getTicketType() != TicketType2.SINGLE) {
            searchFormParametersProvider.showDetails(TicketType2.RETURN)
        }

        val ticketPriceType = getCurrentBudgetType()
        val ticketType = getTicketType()

        // The trip type is derived from the ticket type's string form.
        val driveDay = TripType.fromLabel(ticketType.toString())
        view.showDealFilter(
            ticketPriceType, driveDay
        )
        val station = getOriginStation()
        // Writes the resolved origin back, so a fallback station becomes the shared origin.
        searchFormParametersProvider.showStation(station)
        view.showError(
            station.name
        )
        this.resetDestinations()
    }

    private fun getCurrentBudgetType(): PriceCap =
        searchFormParametersProvider.stationList.budgetType

    private fun getTicketType(): TicketType2 =
        searchFormParametersProvider.stationList.ticketType

    /**
     * Uses the shared origin only when it is a SilverSeek station; a null or other origin falls
     * back to the station found by defaultStationCrs, and !! throws if that station is not in the
     * cached list.
     */
    private fun getOriginStation(): Station {
        val originStation = searchFormParametersProvider.stationList.origin

        return if (originStation?.isSilverSeekStation == true) {
            originStation
        } else {
            DiscountUtils.findStationByCrs(stationsResponse, defaultStationCrs)!!
        }
    }

    private fun resetDestinations() {
        // The lists and paging are cleared before the fetch so the new page is not merged with old
        // results, and the job is cancelled so the isActive guard does not skip the new request.
        view.showRetry()
        destinationsWithImage.clear()
        destinationsWithoutImage.clear()
        selectedCount = 0
        nextPageIndex = 0
        fetchJob?.cancel()
        this@ExploreDealsDestinationSelectionPresenter.fetchDestinationsResponse()
    }

    private fun fetchDestinationsResponse() {
        if (fetchJob?.isActive == true) {
            return
        }

        // A null index means the last response reported no further page.
        val pageIndex = nextPageIndex ?: return
        val request = SilverSeekDestinationsRequest(
            origin = getOriginStation(),
            ticketType = getTicketType(),
            priceCap = getCurrentBudgetType(),
            pageSize = configManager.getPageSize(),
            pageIndex = pageIndex
        )

        // The search event records selectedOriginStation together with the current budget and
        // ticket type.
        val analyticsParameters = analyticsHelper.dealfinderParameters(
            1,
            getCurrentBudgetType(),
            getTicketType().name,
            selectedOriginStation
        )

        analyticsProvider.trackEvent(AnalyticsEvent.Search, analyticsParameters)
        // The fetch runs in the presenter's coroutine scope, and the job is kept so later calls
        // can detect it or cancel it.
        fetchJob = launch {
            when (val result = silverSeekRepository.fetchSilverSeekDestinations(request)) {
                is Result.Success -> {
                    val destinations = result.data

                    val cmsData = cmsStaticDataProvider.getCachedStaticData()
                    val images = cmsData?.exploreDealsScreenDestinationImages

                    val displayDestinations = destinations.destinations.map { dest ->
                        val image = images?.firstOrNull { it.nlc == dest.station.nlc }
                        when (val url = image?.url) {
                            null -> {
                                DestinationWithoutImage(
                                    dest.station,
                                    dest.ticketPriceInPennies
                                )
                            }

                            else -> DestinationWithImage(
                                dest.station,
                                dest.ticketPriceInPennies,
                                url
                            )
                        }
                    }

                    hasMoreDestinations = destinations.showMore ?: false
                    nextPageIndex = destinations.nextPageIndex

                    val initialDestinationsWithImages = displayDestinations.filterIsInstance<DestinationWithImage>()
                    destinationsWithImage.addAll(initialDestinationsWithImages)

                    // The first page yielded fewer than two destinations with images: load the next page
                    val fetchAdditionalPage =
                        nextPageIndex?.let { it == 1 && destinationsWithImage.size < 2 } ?: false

                    if (fetchAdditionalPage) {
                        destinationsWithoutImage.addAll(displayDestinations.filterIsInstance<DestinationWithoutImage>())
                        // The fetch is restarted in a new coroutine because this one is still
                        // fetchJob; cancelling it lets the isActive guard pass for the page-1
                        // request.
                        this@ExploreDealsDestinationSelectionPresenter.launch {
                            fetchJob?.cancel()
                            fetchDestinationsResponse()
                        }
                    } else {
                        val initialDestinationsWithoutImages = displayDestinations.filterIsInstance<DestinationWithoutImage>()
                        destinationsWithoutImage.addAll(initialDestinationsWithoutImages)

                        view.showEmptyState()
                        view.setFilterEnabled(false)
                        // When the page has image destinations, only those are shown at first;
                        // otherwise the combined list is shown right away.
                        if (initialDestinationsWithImages.isNotEmpty()) {
                            view.showItems(ArrayList(initialDestinationsWithImages))
                        } else {
                            refreshDestinationList()
                        }
                    }
                }

                is Result.Failure -> {
                    // The failure reason is mapped to a DelayCategory; the offline alert retries
                    // with the same nextPageIndex, and other categories show a dialog with the
                    // configured error title and an OK button that does nothing.
                    when (DelayCategory.categoryOf(result.reason)) {
                        DelayCategory.SERVICE_UNAVAILABLE -> showServiceUnavailableError(result.errorResponse)
                        DelayCategory.OFFLINE -> showRetryableOfflineAlert("silverSeek_destination") { fetchDestinationsResponse() }
                        else -> view.showAlertDialog(
                            configManager.getErrorTitle(),
                            null,
                            AlertAction("OK", NoOpHandler),
                        )
                    }
                }
            }
        }
    }

    private fun refreshDestinationList() {
        // The ticket type is passed lowercased, and the more-results flag is false whenever
        // nextPageIndex is null, even if showMore was true.
        view.showDeals(
            destinationsWithImage,
            destinationsWithoutImage,
            getTicketType().toString().lowercase(),
            hasMoreDestinations && nextPageIndex != null
        )
    }
}
