/*
 * Presents a list of cheap rail deals and lets the user narrow it with filters and then pick one.
 * It loads the cheapest journeys for the search form's stations, applies the day filters on the
 * device, and hands the view a date-grouped list of header and journey rows. Filter edits are made
 * on the editable filterState and are copied into the base class's state only when applied.
 * Picking a deal starts an outbound fare request and possibly an inbound one; the journey choice
 * opens once every requested half has arrived. Three job fields each let only one request of their
 * kind run at a time.
 */
package core.screen.deals

import app.analytics.AnalyticsEvents
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.Logger2
import app.booking.capitalizeFirst
import app.booking.ui.Result
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.time.DateFormatter
import datetime.DateFormats
import app.date.DateStyle
import app.fares.FareSelection
import app.fares.FareSelectionImpl
import app.journey.util.JourneyUtil
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.search2.SearchFormPresenter
import app.search2.StationView
import app.search2.TicketType2
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import app.util.DimensionUtils
import app.util.MiscUtils
import core.model.Station
import core.model.silverSeek.FaresRequest
import core.model.silverSeek.JourneyOption
import core.model.silverSeek.JourneysRequest
import core.model.silverSeek.SilverSeekJourneyFaresResponse
import core.model.silverSeek.SilverSeekJourneysResponse
import core.repository.silverSeek.NetworkSilverSeekRepository
import core.repository.silverSeek.SilverSeekRepository
import journey2.DateSelection
import journey2.DateSelection.MonthSelection
import journey2.DateSelection.RangeSelection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExploreDealsMisaTraPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    searchFormParametersProvider: SearchFormPresenter,
    silverSeekResultsProvider: FareSelectionImpl,
    silverSeekRepository: NetworkSilverSeekRepository,
    val journeyPreferencesHelper: MiscUtils,
    private val analyticsHelper: AnalyticsEvents,
    traceRepository: NetworkTraceRepository
) : ExploreDealsPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Each job handles a different request: the deals list, the outbound fares and the inbound
     * fares. The fetch methods check isActive on these jobs and drop any call made while the
     * matching job is still running.
     */
    private var fetchCheapestJob: Job? = null
    private var fetchJourneysJob: Job? = null
    private var fetchFaresJob: Job? = null

    private val analyticsTracker: AnalyticsTracker = analyticsProvider
    private val settingsStore: SettingsStore = configManager

    private val searchFormParams: StationView = searchFormParametersProvider

    val silverSeekResults: FareSelection = silverSeekResultsProvider

    private val silverSeekRepository: SilverSeekRepository = silverSeekRepository

    /**
     * Parses each journey's outboundDate when rows are grouped by day, so the date strings are
     * expected in year-month-day form.
     */
    val dateFormatter: DateFormatter = DateFormats.create("yyyy-MM-dd")

    /**
     * allJourneys keeps the sorted server result without filtering, so a change to the day filters
     * can be filtered again without a new request. displayedJourneys is the filtered subset that
     * is shown.
     */
    private var allJourneys: List<JourneyOption> = emptyList()
    private var displayedJourneys: List<JourneyOption> = allJourneys
    /**
     * The filter modal edits this model. It is rebuilt from state, and the edits reach state only
     * in showAccommodationChoice.
     */
    private var filterState: ExploreDealsModalState = journeyPreferencesHelper.toFilterModel(state)

    /**
     * Despite its name, this method changes the budget cap. The label becomes a PriceCap, is
     * stored on the search form, and the deals are fetched again.
     */
    override fun showError(budgetType: String) {
        val cap = PriceCap.fromLabel(budgetType)
        searchFormParams.showAlert(cap)
        fetchCheapestJourneys()
    }

    override fun onViewTaken() {
        super.onViewTaken()
        val search = searchFormParams.stationList

        // The header and origin are set only when both station names are present. A null result
        // means a station is missing, so the screen closes instead of fetching.
        val showResult = JourneyUtil.letBoth(
            search.origin?.name, search.destination?.name
        ) { origin, destination ->
            view.setHeaderTitle("Deals to $destination")
            view.showError(origin)
        }
        if (showResult == null) {
            view.close()
            return
        }

        val priceCap = search.budgetType
        val tripType = search.ticketType.toString()

        view.showDealFilter(priceCap, TripType.fromLabel(tripType))

        fetchCheapestJourneys()
    }

    /**
     * The label is upper-cased before it is matched to an enum, so "return" resolves to RETURN. An
     * unknown label makes valueOf throw. Any non-return type clears the return-day and return-time
     * selections so they cannot limit later searches.
     */
    override fun showMessage(ticketType: String) {
        val type = TicketType2.valueOf(ticketType.uppercase())
        if (type != TicketType2.RETURN) {
            state.returnDay.clearSelections()
            state.returnTimeslot.clearSelections()
        }
        searchFormParams.showDetails(type)
        fetchCheapestJourneys()
    }

    override fun showDatePicker() {
        view.close()
    }

    /**
     * The loading state is turned on before the requests start. A null result from letAllThree is
     * treated as missing search data: the spinner is hidden, the error is logged, and an alert
     * closes the screen.
     */
    override fun showJourneyChoice(journey: RangeSelection) {
        view.setLoading3(true)

        val result = JourneyUtil.letAllThree(
            journey,
            searchFormParams.stationList.origin,
            searchFormParams.stationList.destination,
            ::makeJourneysRequests
        )

        if (result == null) {
            view.hideLoading3()
            val e = Error("Missing search form information on ExploreDealsMisaTraPresenter")

            logger.logExceptionWithDefaults(e)
            view.showAlertDialogWithDefaults(
                settingsStore.genericErrorTitle(),
                settingsStore.genericErrorMessage(),
                negativeAction = AlertAction(title = "Ok", handler = { view.close() })
            )
        }
    }

    /**
     * Rows built in showJourneysGroupedByDate carry the outbound fare in days and the inbound fare
     * in selectedDays, so the fare request and the outbound price take their values from those
     * fields.
     */
    private fun makeJourneysRequests(
        journey: RangeSelection, origin: Station, destination: Station
    ) {
        silverSeekResults.reset()
        // The job is cleared before the outbound request starts. A still-running inbound job from
        // an earlier pick therefore cannot block the new inbound request, and a null value tells
        // the outbound result that no inbound request exists.
        fetchFaresJob = null
        silverSeekResults.setOutboundPrice(journey.days)

        val departureTimeslots =
            journeyPreferencesHelper.getSelectedItems(state.departureTimeslot) ?: emptyList()
        val firstClassOnly = isFirstClassOnly()

        val faresRequest = FaresRequest(
            origin = origin,
            destination = destination,
            date = journey.outboundDate,
            days = journey.days,
            outboundTimeslots = departureTimeslots,
            firstClassOnly = firstClassOnly
        )

        fetchJourneys(faresRequest, isFares = false)

        // The stations are swapped so that any inbound fare request runs from the destination back
        // to the origin. letBoth only receives the callback when a return date and an inbound
        // value are present.
        val inboundSelector = InboundDateSelectionCallback(
            presenter = this,
            originStation = destination,
            destinationStation = origin
        )

        JourneyUtil.letBoth(journey.returnDate, journey.selectedDays, inboundSelector)
    }

    /**
     * The editable model is rebuilt from state each time, so the modal opens with the filters last
     * applied.
     */
    override fun showTripTypeChoice() {
        filterState = journeyPreferencesHelper.toFilterModel(state)
        view.showJourneyPreferences(
            filterState,
            isReturnJourney = searchFormParams.stationList.ticketType == TicketType2.RETURN
        )
    }

    /**
     * Applies the filters from the modal. An analytics event is sent with only the groups that
     * have a selection: mapValues joins the display names, and filterValues drops empty strings.
     */
    override fun showAccommodationChoice() {
        val newFilterState = journeyPreferencesHelper.toDomainModel(filterState)

        analyticsTracker.trackEvent(
            event = AnalyticsEvent.DealsFiltersApplied, attributes = mapOf(
                "dep_day" to newFilterState.departureDay,
                "dep_time" to newFilterState.departureTimeslot,
                "ret_day" to newFilterState.returnDay,
                "ret_time" to newFilterState.returnTimeslot,
                "accom" to newFilterState.accommodation
            ).mapValues { (_, v) ->
                // selected option display names
                v.getSelectedOptions().joinToString(",") { it.displayName }
            }.filterValues { it.isNotEmpty() })

        // Day filters can be applied to the loaded journeys; any other change needs a new request
        val isSameDepartureTime = newFilterState.departureTimeslot == state.departureTimeslot
        val isSameReturnTime = newFilterState.returnTimeslot == state.returnTimeslot
        val isSameAccommodation = newFilterState.accommodation == state.accommodation
        // The result can be filtered on the device only when the time and class filters are
        // unchanged and the budget is not the cheapest-price cap. For example, changing only the
        // departure days re-filters allJourneys, while changing a time slot fetches again.
        val isNotCheapestPrice =
            searchFormParams.stationList.budgetType != PriceCap.THE_CHEAPEST_PRICE
        val isClientSideFilterChange =
            isSameDepartureTime && isSameReturnTime && isSameAccommodation && isNotCheapestPrice

        state = newFilterState

        // Counts the groups whose unfiltered flag is off. If only the departure days are
        // restricted, the count is 1.
        val activeFilterCount = listOf(
            state.departureDay,
            state.departureTimeslot,
            state.returnDay,
            state.returnTimeslot,
            state.accommodation
        ).filter { !it.unfiltered.value }.count()

        view.updateFiltersCount(activeFilterCount)

        // The search form shows its loading state only while the first-class-only option is
        // checked.
        val showSearchFormLoading = state.accommodation.options.any {
            it.value && it.item == AccommodationOption.FIRST_CLASS_ONLY
        }

        searchFormParams.setLoading(showSearchFormLoading)

        if (isClientSideFilterChange) {
            // Apply client-side filters
            var recentStateJourneys = allJourneys
            recentStateJourneys =
                filterJourneysByOption(recentStateJourneys, state.departureDay) { it.outboundDay }
            recentStateJourneys =
                filterJourneysByOption(recentStateJourneys, state.returnDay) { it.inboundDay }

            displayedJourneys = recentStateJourneys
            showJourneysGroupedByDate()
            trackSearchEvent()
        } else {
            // Fetch again from the server
            fetchCheapestJourneys()
        }
    }

    /**
     * Toggles one option in the editable model. The unfiltered flag is then recomputed, so
     * clearing the last checked option returns the group to unfiltered. The index must fall within
     * options.
     */
    override fun applyDate(filterType: ExploreDealsFilterSection, index: Int) {
        getFilterGroup(filterType).let {
            val item = it.options[index]
            item.value = !item.value
            it.unfiltered.value = it.options.none { it.value }
            view.applyFilterState(filterType, getFilterGroup(filterType))
        }
    }

    /**
     * Resets a group to unfiltered by clearing every option. If the group is already unfiltered it
     * is left as it is, but the view is still refreshed.
     */
    override fun applyTime(filterType: ExploreDealsFilterSection) {
        getFilterGroup(filterType).let {
            val unfiltered = it.unfiltered
            if (!unfiltered.value) {
                unfiltered.value = true
                it.options.forEach { it.value = false }
            }
            view.applyFilterState(filterType, getFilterGroup(filterType))
        }
    }

    /**
     * Returns true only when the accommodation group is filtered and the option at position 0 is
     * checked. It depends on that position, not on the option's item.
     */
    fun isFirstClassOnly(): Boolean {
        val filterIsOnFirstClass = state.accommodation.unfiltered.value.not()
        val firstClassOnly = if (filterIsOnFirstClass) {
            state.accommodation.options.get(0).value
        } else false
        return firstClassOnly
    }

    /**
     * A call made while a fetch is running is dropped, not queued. The search event is tracked
     * before the request starts.
     */
    fun fetchCheapestJourneys() {
        val fj = fetchCheapestJob
        if (fj != null && fj.isActive) {
            return  // throttle resource to one at a time, ignore the new request
        }

        view.setLoading3(true)

        trackSearchEvent()
        fetchCheapestJob = launch {

            // When the form has no station, the fixed fallback codes shown here are used instead
            // of failing.
            val origin = searchFormParams.stationList.origin?.crs ?: "KGX"
            val destination = searchFormParams.stationList.destination?.crs ?: "EDB"
            val journeysRequest: JourneysRequest = JourneysRequest(
                origin = origin,
                destination = destination,
                ticketType = searchFormParams.stationList.ticketType,
                priceCap = searchFormParams.stationList.budgetType,
                month = settingsStore.dealsMonth(),
                outboundDaysOfWeek = journeyPreferencesHelper.getUnselectedItems(state.departureDay),
                inboundDaysOfWeek = journeyPreferencesHelper.getUnselectedItems(state.returnDay),
                outboundTimeslots = journeyPreferencesHelper.getSelectedItems(state.departureTimeslot),
                inboundTimeslots = journeyPreferencesHelper.getSelectedItems(state.returnTimeslot),
                firstClassOnly = isFirstClassOnly()
            )

            val response = silverSeekRepository.fetchSilverSeekJourneys(journeysRequest)
            when (response) {
                is Result.Success<SilverSeekJourneysResponse> -> {
                    view.hideLoading3()
                    // Sorting by outbound date here lets groupBy in showJourneysGroupedByDate keep
                    // its groups in date order. The day filters are then applied again, the same
                    // way as in showAccommodationChoice.
                    allJourneys = response.data.journeys.sortedWith(OutboundDateComparator(this@ExploreDealsMisaTraPresenter))

                    var recentStateJourneys = allJourneys
                    // Apply client-side filters
                    recentStateJourneys =
                        filterJourneysByOption(recentStateJourneys, state.departureDay) { it.outboundDay }
                    recentStateJourneys =
                        filterJourneysByOption(recentStateJourneys, state.returnDay) { it.inboundDay }

                    displayedJourneys = recentStateJourneys
                    showJourneysGroupedByDate()
                }
                is Result.Failure -> {
                    view.hideLoading3()
                    when (response.reason) {
                        ErrorReason.ERROR_REASON_OFFLINE -> {
                            // The retry turns the spinner back on itself, because the failure path
                            // has already hidden it.
                            showRetryableOfflineAlert("silverSeek_cheapestJourneys") {
                                view.setLoading3(true)
                                fetchCheapestJourneys()
                            }
                        }

                        ErrorReason.ERROR_REASON_SERVICE_UNAVAILABLE -> {
                            showServiceUnavailableError(response.errorResponse)
                        }

                        else -> showError(null, null)
                    }
                }
            }
        }
    }

    /**
     * The filter summaries come from the editable filterState rather than from state. On Map plus,
     * keys on the right replace matching keys from the dealfinder parameters.
     */
    private fun trackSearchEvent() {
        val formData = searchFormParams.stationList

        analyticsTracker.trackEvent(
            event = AnalyticsEvent.Search,
            attributes = analyticsHelper.dealfinderParameters(
                stage = 2,
                budgetType = formData.budgetType,
                searchType = formData.ticketType.name,
                origin = formData.origin,
                destination = formData.destination
            ) + mapOf(
                "outbound_day_of_week_filter" to summarizeSelectedFilters(filterState.departureDay),
                "outbound_time_of_week_filter" to summarizeSelectedFilters(filterState.departureTimeslot),
                "inbound_day_of_week_filter" to summarizeSelectedFilters(filterState.returnDay),
                "inbound_time_of_week_filter" to summarizeSelectedFilters(filterState.returnTimeslot),
                "class_filter" to summarizeSelectedFilters(filterState.accommodation))
        )
    }

    /**
     * A null result from getUnselectedItems returns the list unchanged. Otherwise a journey stays
     * only when its selected day string equals the name of one of those Weekday items. For
     * example, MONDAY keeps a journey whose outboundDay is "MONDAY" and drops one whose
     * outboundDay is null. Each item must be a Weekday, or the cast throws.
     */
    private fun filterJourneysByOption(
        journeys: List<JourneyOption>,
        filter: ExploreDealsFilterState<*>,
        selector: (JourneyOption) -> String?
    ): List<JourneyOption> {
        val unselectedDays: List<String> =
            journeyPreferencesHelper.getUnselectedItems(filter)?.map { (it.item as Weekday).name } ?: return journeys

        return journeys.filter { journey ->
            val day = selector(journey)
            (day != null && unselectedDays.contains(day))
        }
    }

    /**
     * groupBy keeps the order in which each key first appears. Each group adds one MonthSelection
     * header with the full-style date, followed by one RangeSelection per journey, so two journeys
     * on the same day give one header and two rows.
     */
    private fun showJourneysGroupedByDate() {
        val journeysGroupedByDate = displayedJourneys.groupBy { journeyOption ->
            val dateTime: Double =
                DimensionUtils.parseDate(dateFormatter, journeyOption.outboundDate).value

            dateTime
        }

        val result = mutableListOf<DateSelection>()

        journeysGroupedByDate.forEach { (date, dateJourneys) ->
            val dateString = DateStyle.FULL.format(date).capitalizeFirst()
            result.add(MonthSelection(dateString))

            for (journey in dateJourneys) {
                result.add(
                    RangeSelection(
                        outboundDate = journey.outboundDate,
                        days = journey.outboundFareInPennies,
                        returnDate = journey.inboundDate,
                        selectedDays = journey.inboundFareInPennies
                    )
                )
            }
        }

        view.setJourneys(result)
        view.hideLoading3()
    }

    /**
     * The outbound request (isFares false) and the inbound request (isFares true) are throttled
     * separately, each by its own job. The journey choice opens on whichever result arrives
     * second. If no inbound request was made, it opens when the outbound result arrives.
     */
    fun fetchJourneys(faresRequest: FaresRequest, isFares: Boolean) {
        val fj = fetchJourneysJob
        if (!isFares && fj != null && fj.isActive) {
            return  // throttle resource to one at a time, ignore the new request
        }

        val ff = fetchFaresJob
        if (isFares && ff != null && ff.isActive) {
            return  // throttle resource to one at a time, ignore the new request
        }

        val jobToSet = launch {
            when (val result = silverSeekRepository.fetchSilverSeekJourneyFares(faresRequest)) {
                is Result.Success<SilverSeekJourneyFaresResponse> -> {
                    if (isFares) {
                        silverSeekResults.setInboundResponse(result.data)

                        if (silverSeekResults.hasOutboundResponse()) {
                            silverSeekResults.updateJourneyOptions()

                            view.hideLoading3()
                            view.openChooseJourney()
                        }
                    } else {
                        silverSeekResults.setOutboundResponse(result.data)

                        // fetchFaresJob is null when no inbound request was made
                        if (fetchFaresJob == null || silverSeekResults.hasInboundResponse()) {
                            silverSeekResults.updateJourneyOptions()

                            view.hideLoading3()
                            view.openChooseJourney()
                        }
                    }
                }
                is Result.Failure -> {
                    // The retry repeats the same request and direction, and it goes through the
                    // throttle again.
                    val retry = { fetchJourneys(faresRequest, isFares) }
                    view.hideLoading3()
                    when (result.reason) {
                        ErrorReason.ERROR_REASON_OFFLINE -> {
                            showRetryableOfflineAlert("silverSeek_journey", retry)
                        }

                        ErrorReason.ERROR_REASON_MISC -> {
                            showError(
                                settingsStore.faresErrorTitle(), settingsStore.faresErrorMessage()
                            )
                        }

                        ErrorReason.ERROR_REASON_SERVICE_UNAVAILABLE -> {
                            showServiceUnavailableError(result.errorResponse)
                        }

                        else -> showError(null, null)
                    }
                }
            }
        }

        // The job is stored only after launch returns, so the outbound result reads fetchFaresJob
        // as set whenever an inbound request has been launched by then.
        if (!isFares) {
            fetchJourneysJob = jobToSet
        } else {
            fetchFaresJob = jobToSet
        }
    }

    /**
     * A null title falls back to the generic error title. The message is passed through as given,
     * even when it is null.
     */
    fun showError(title: String?, message: String?) {
        analyticsTracker.trackEvent(AnalyticsEvent.ErrorShown, mapOf("error_type" to "generic_error"))
        val alertTitle = title ?: settingsStore.genericErrorTitle()
        view.showAlertDialogWithDefaults(
            alertTitle,
            message,
            AlertAction(title = "OK", handler = NoOpHandler)
        )
    }

    /**
     * Returns the group from the editable filterState, not from state, so applyDate and applyTime
     * change only the draft.
     */
    private fun getFilterGroup(filterType: ExploreDealsFilterSection): ExploreDealsMutableFilterState<out DisplayNamed> {
        val chosenFilter: ExploreDealsMutableFilterState<out DisplayNamed> = when (filterType) {
            ExploreDealsFilterSection.DEPARTURE_DAY -> filterState.departureDay
            ExploreDealsFilterSection.DEPARTURE_TIME -> filterState.departureTimeslot
            ExploreDealsFilterSection.RETURN_DAY -> filterState.returnDay
            ExploreDealsFilterSection.RETURN_TIME -> filterState.returnTimeslot
            ExploreDealsFilterSection.ACCOMMODATION -> filterState.accommodation
        }
        return chosenFilter
    }

    companion object {
        /**
         * An unfiltered group is summarised by its own display name. Otherwise the checked options
         * are joined with ", ", which gives an empty string when the group is marked filtered but
         * has nothing checked.
         */
        private fun summarizeSelectedFilters(filter: ExploreDealsMutableFilterState<*>): String {
            val unfiltered = filter.unfiltered
            if (unfiltered.value) {
                return unfiltered.displayName
            } else {
                return filter.options.filter { it.value }
                    .joinToString(", ") { it.displayName }
            }
        }
    }
}
