/*
 * Drives a station picker screen: it fills the view with nearby stations, suggested stations and
 * suggested routes, filters stations as the user types, and passes each choice back to the search
 * form for the role being picked (origin, destination, via, avoid or journey stations).
 * onViewTaken must run first, because it fills the cached station list and the configured popular
 * lists that every later list build and search reads. updateStationList builds the idle list and
 * is run again when a location arrives, when location handling stops or resets, and when a station
 * is removed. The same presenter also acts as the location consumer, so it registers and
 * unregisters itself with the location provider.
 */
package app.journey3

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.logException
import app.booking.sortByDistance
import app.booking.toStationWithDistance
import renratro.JourneyTicketFilter
import util.letBoth
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.location2.LocationConsumer
import app.location2.LocationProvider
import app.location2.LocationProviderImpl
import app.model.codec.GeoLocation
import app.search.SearchHistoryProvider
import app.search.SearchHistoryStore
import app.search2.StationView as SearchFormParameters
import app.search2.SearchFormPresenter
import app.session2.SessionManagerImpl
import app.stations.StationsCache
import app.stations.StationsSource
import app.trace.NetworkTraceRepository
import app.booking.ui.putStringPair as trackAttribute
import app.util.findStationByNlc as findStation
import app.util.stationCode as stationKey
import core.model.Route
import core.model.Station
import journey2.ListItem
import journey2.StationCategory
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LocationSelectionPresenter(
    dispatchers: RunnerContextImpl,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    stationProvider: StationsCache,
    configManager: ConfigManager,
    searchFormParametersProvider: SearchFormPresenter,
    stationCache: JourneyTicketFilter,
    searchHistoryProvider: SearchHistoryProvider,
    locationProvider: LocationProviderImpl,
    traceRepository: NetworkTraceRepository,
) : LocationPresenter(
    dispatchers = dispatchers,
    configManager = configManager,
    sessionManager = sessionManager,
    analyticsProvider = analyticsProvider,
    traceRepository = traceRepository,
), LocationConsumer {
    private val stationProvider: StationsSource = stationProvider
    private val configManager: SettingsStore = configManager
    private val searchFormParametersProvider: SearchFormParameters = searchFormParametersProvider
    private val stationCache = stationCache
    private val searchHistoryProvider: SearchHistoryStore = searchHistoryProvider
    private val locationProvider: LocationProvider = locationProvider
    /**
     * Kept so a newer query can cancel the search still running for the previous one.
     */
    private var searchJob: Job? = null
    /**
     * The latest query text; while it is non-empty updateStationList does nothing, and it is sent
     * as the search_term analytics attribute.
     */
    private var searchString: String = ""
    /**
     * Set by onClearSelection; once true, picking an origin or destination moves straight on to
     * picking the other end.
     */
    private var chooseOriginAndDestination = false
    /**
     * Set by onConfirmSelection; while true the route section is no longer rebuilt, and
     * routeSelectionOptions keeps what the last build stored.
     */
    private var routeOptionsSuppressed = false
    /**
     * Filled in onViewTaken with the configured popular routes whose two ends are both cached
     * stations; they are offered as POPULAR route suggestions.
     */
    private val recentRoutes: ArrayList<Route> = ArrayList()
    /**
     * Holds the routes shown, in display order, so a route item id (its index) can be turned back
     * into a route in onStationSelected.
     */
    private val routeSelectionOptions: ArrayList<SuggestedRoute> = ArrayList()
    /**
     * The three lists below are loaded from config in onViewTaken and raise a station's place in
     * rankStations.
     */
    private val popularStationNlcs: ArrayList<String> = ArrayList()
    private val popularStationCrs: ArrayList<String> = ArrayList()
    private val nearbyStationCrs: ArrayList<String> = ArrayList()
    /**
     * Stations from stationProvider, reloaded in onViewTaken; every suggestion, search and
     * selection lookup works on this list.
     */
    private val cachedStations: ArrayList<Station> = ArrayList()
    /**
     * Nlcs given by onStationsChanged and resolved against the station source when the role is
     * JOURNEY_STATIONS.
     */
    private var stationNlcs: List<String> = emptyList()

    override fun showStationList() = searchFormParametersProvider.showSortOptions(StationRole.AVOID)
    override fun showRouteMap() {
        // Once the provider reports a fetch has happened the view shows an error; otherwise this
        // presenter registers for location updates.
        if (locationProvider.isFetched())
            view.showError()
        else
            locationProvider.register(this)
    }

    override fun onStationSelected(routeId: String) {
        // The id is the list index written by toOptions, so this only works while
        // routeSelectionOptions holds the list that was drawn.
        val selected = routeSelectionOptions[Integer.parseInt(routeId)]
        val event = when (selected.type) {
            RouteSuggestionType.POPULAR -> AnalyticsEvent.PopularRouteSelected
            RouteSuggestionType.RECENT -> AnalyticsEvent.RecentRouteSelected
        }
        val route = selected.route
        analytics.trackEvent(
            event,
            mapOf(
                Pair("origin", route.origin.stationKey()),
                Pair("destination", route.destination.stationKey())
            )
        )
        // Both ends of the chosen route are handed to the search form together.
        searchFormParametersProvider.showStation(route.origin)
        searchFormParametersProvider.showDirections(route.destination)
        view.showNoResults()
    }

    override fun onStationsChanged(
        stationNlcs: List<String>,
    ) {
        this.stationNlcs = stationNlcs
    }

    /**
     * Puts a header item, with an empty title when none is configured, ahead of the given items;
     * the id is not stored in the section.
     */
    private fun buildSection(
        id: Int,
        title: String?,
        list: Collection<ListItem>,
    ): ArrayList<ListItem> {
        val section = ArrayList<ListItem>()
        section.add(ListItem.HeaderItem(title ?: "", null))
        section.addAll(list)
        return section
    }

    private fun buildRouteOptions(
        routeList: List<Route>,
        type: RouteSuggestionType,
    ): List<SuggestedRoute> = routeList.map { route -> SuggestedRoute(route, type) }

    // Item ids are positions in the list, used to look the route up again on selection
    private fun List<SuggestedRoute>.toOptions() = mapIndexed { index, option ->
        ListItem.RouteItem(
            id = index.toString(),
            route = option.route,
        )
    }

    /**
     * Matches by id, so history entries for stations missing from the current station list are
     * dropped.
     */
    private fun isInCachedStations(station: Station): Boolean =
        cachedStations.any { cached -> cached.id == station.id }

    private fun buildStationSuggestions(): List<ListItem> {
        // Recent stations come from search history and carry a distance when a location within the
        // nearby radius is known.
        val recentStations = searchHistoryProvider.getStations().filter { station ->
            isInCachedStations(station)
        }
        val recentStationItems = recentStations.map { station ->
            station.toStationWithDistance(
                category = StationCategory.RECENT,
                location = locationProvider.locationWithin(configManager.nearbyRadius())
            )
        }
        // A station counts as popular when its crs matches one of the configured codes, ignoring
        // case; stations without a crs never match.
        val journeyTicketReferences = stationCache.config.stationCodes()
        val availableForJourney = cachedStations.filter { station ->
            station.crs?.let { stationCode ->
                journeyTicketReferences.any { checkingRef ->
                    checkingRef.equals(stationCode, ignoreCase = true)
                }
            } ?: false
        }
        val popularStationItems = availableForJourney
            .sortedWith(StationOrderComparator(journeyTicketReferences))
            .asSequence()
            .map { station ->
                station.toStationWithDistance(
                    category = StationCategory.POPULAR,
                    location = null,
                )
            }
            .toList()
        // With history, popular items come first, then recent ones, deduplicated by name and cut
        // to five; for example, four popular and three recent give the four popular plus the first
        // recent with a new name.
        if (recentStationItems.isNotEmpty()) {
            val stations = (popularStationItems + recentStationItems)
                .distinctBy { it.name }
                .take(5)
            return buildSection(
                id = 1,
                title = configManager.recentStationsTitle(),
                list = stations,
            )
        } else {
            // With no history, all popular stations are shown uncapped under the popular title;
            // with neither, no section is shown.
            if (popularStationItems.isNotEmpty())
                return buildSection(
                    id = 1,
                    title = configManager.popularStationsTitle(),
                    list = popularStationItems,
                )
            else
                return emptyList()
        }
    }

    private fun trackStationSuggestionSelected(
        category: StationCategory,
        station: Station,
        isOrigin: Boolean,
    ) {
        // Recent, popular and nearby picks send only the station key, while any other category,
        // such as a typed search, also sends the query text.
        when (category) {
            StationCategory.RECENT -> {
                if (isOrigin) {
                    AnalyticsEvent.OriginSelectedRecent
                } else {
                    AnalyticsEvent.DestinationSelectedRecent
                }.also { event ->
                    trackAttribute("location", station.stationKey(), analytics, event)
                }
            }


            StationCategory.POPULAR -> {
                if (isOrigin) {
                    AnalyticsEvent.OriginSelectedPopular
                } else {
                    AnalyticsEvent.DestinationSelectedPopular
                }.also { event ->
                    trackAttribute("location", station.stationKey(), analytics, event)
                }
            }


            StationCategory.NEARBY -> {
                if (isOrigin) {
                    AnalyticsEvent.OriginSelectedNearby
                } else {
                    AnalyticsEvent.DestinationSelectedNearby
                }.also { event ->
                    trackAttribute("location", station.stationKey(), analytics, event)
                }
            }


            else -> {
                if (isOrigin) {
                    AnalyticsEvent.OriginSelectedSearch
                } else {
                    AnalyticsEvent.DestinationSelectedSearch
                }.also { event ->
                    mapOf(
                        Pair("location", station.stationKey()),
                        Pair("search_term", searchString)
                    ).also { attributes ->
                        analytics.trackEvent(event, attributes)
                    }
                }
            }
        }
    }

    /**
     * Clears the location and records that it was not accepted before redrawing; the view steps
     * are skipped when no view is attached.
     */
    private fun resetLocationState() {
        locationProvider.clearLocation()
        analytics.onAcknowledged(accepted = false)
        if (!hasView()) return
        // The success state is only shown when no search is running, so search results are left in
        // place.
        if (searchString.isEmpty()) view.showSuccess()
        updateStationList()
    }

    override fun onStarted() {
        locationProvider.markFetched()
        resetLocationState()
    }

    private fun updateStationList() {
        // Typed search results own the list while a query is set, so the idle list is not drawn
        // over them.
        if (searchString.isNotEmpty())
            return
        val title = when (searchFormParametersProvider.stationList.role) {
            StationRole.ORIGIN -> configManager.originHeader()
            StationRole.DESTINATION -> configManager.destinationHeader()
            StationRole.VIA -> configManager.viaHeader()
            StationRole.AVOID -> configManager.viaHeader()
            StationRole.JOURNEY_STATIONS -> configManager.journeyHeader()
        }
        val isViaOrAvoid = searchFormParametersProvider.stationList.role == StationRole.VIA ||
                searchFormParametersProvider.stationList.role == StationRole.AVOID
        // Via and avoid pickers show only the title, with no suggestions.
        if (isViaOrAvoid) {
            view.showRoutes(
                viewTitle = title,
                options = emptyList(),
            )
            return
        }

        val isOrigin =
            searchFormParametersProvider.stationList.role == StationRole.ORIGIN
        if (isOrigin) {
            val nearby = mutableListOf<ListItem>()
            // Without a location a fresh one is requested; with one but no nearby stations nothing is shown
            nearby.addAll(
                elements = locationProvider.locationWithin(configManager.nearbyRadius())?.let { location ->
                    cachedStations.sortByDistance(location)
                        .takeIf { stations ->
                            stations.isNotEmpty()
                        }
                        ?.let { stations ->
                            buildSection(
                                id = 0,
                                title = configManager.nearbyTitle(),
                                list = stations,
                            )
                        }
                        ?: emptyList<ListItem>()
                } ?: run {
                    // maxAge 0 asks for a fresh location; the answer comes back through
                    // onLocation, which runs this method again.
                    locationProvider.requestLocation(
                        consumer = this,
                        maxAge = 0,
                    )
                    emptyList<ListItem>()
                }
            )
            nearby.addAll(
                buildStationSuggestions()
            )

            // Routes are offered only on the origin picker and only until onConfirmSelection sets
            // routeOptionsSuppressed.
            if (!routeOptionsSuppressed) {
                // Cleared and refilled in step with the items drawn so that item indices stay
                // valid for onStationSelected.
                routeSelectionOptions.clear()
                val recentRouteItems = buildRouteOptions(
                    routeList = searchHistoryProvider.getRoutes().filter { route ->
                        isInCachedStations(route.origin) && isInCachedStations(route.destination)
                    },
                    type = RouteSuggestionType.RECENT,
                )
                val popularRouteItems = buildRouteOptions(
                    routeList = recentRoutes,
                    type = RouteSuggestionType.POPULAR,
                )
                // Same merge as for stations: popular routes first, then history, deduplicated by
                // route and cut to five; with no history the popular routes are shown uncapped.
                val routeSection = if (recentRouteItems.isNotEmpty()) {
                    val options = (popularRouteItems + recentRouteItems)
                        .distinctBy { suggestedRoute ->
                            suggestedRoute.route
                        }
                        .take(5)
                    routeSelectionOptions.addAll(options)
                    buildSection(
                        id = 2,
                        title = configManager.recentRoutesTitle(),
                        list = options.toOptions(),
                    )
                } else if (recentRoutes.isNotEmpty()) {
                    routeSelectionOptions.addAll(popularRouteItems)
                    buildSection(
                        id = 2,
                        title = configManager.popularRoutesTitle(),
                        list = popularRouteItems.toOptions(),
                    )
                } else {
                    emptyList()
                }
                nearby.addAll(
                    elements = routeSection
                )
            }
            view.showRoutes(
                viewTitle = title,
                options = nearby,
            )
        } else {
            when (searchFormParametersProvider.stationList.role) {
                StationRole.JOURNEY_STATIONS -> {
                    // Nlcs that the station source cannot resolve are dropped from the list.
                    val source = stationProvider.getStations()
                    view.showRoutes(
                        viewTitle = title,
                        options = buildSection(
                            id = 3,
                            title = configManager.journeyStationsTitle(),
                            list = stationNlcs.mapNotNull { n ->
                                source
                                    .findStation(n)
                                    ?.toStationWithDistance(
                                        category = StationCategory.JOURNEY_STATIONS,
                                        location = null,
                                    )
                            }
                        )
                    )
                }
                else -> {
                    // Destination pickers get only the station suggestions, with no nearby or
                    // route sections.
                    val suggestions = buildStationSuggestions()
                    view.showRoutes(
                        viewTitle = title,
                        options = suggestions,
                    )
                }
            }
        }
    }

    override fun onLocation(
        geoLocation: GeoLocation?,
    ) {
        // The location argument is not read; the redraw asks the provider for the location within
        // the nearby radius.
        if (!hasView())
            return
        view.hideProgress()

        updateStationList()
    }

    override fun onStale() {
    }

    override fun onViewDropped() {
        // Cancels pending location requests so no callback arrives for a view that is gone.
        locationProvider.removePending(consumer = this)
    }

    override fun onViewTaken() {
        super.onViewTaken()
        // Lists are cleared first so that taking the view again does not add duplicates.
        listOf(
            popularStationNlcs,
            popularStationCrs,
            nearbyStationCrs,
            cachedStations,
            recentRoutes,
        ).forEach(MutableList<*>::clear)
        configManager.also { configManager ->
            popularStationNlcs.addAll(configManager.popularNlcs())
            popularStationCrs.addAll(configManager.popularCrs())
            nearbyStationCrs.addAll(configManager.nearbyCrs())
        }
        // The station cache must be filled before the route map below and before
        // updateStationList, which both read it.
        cachedStations.addAll(stationProvider.getStations().stations)

        view.showSelectedStation(
            when (searchFormParametersProvider.stationList.role) {
                StationRole.ORIGIN -> configManager.searchHintOrigin()
                StationRole.DESTINATION -> configManager.searchHintDestination()
                StationRole.VIA -> configManager.searchHintVia()
                StationRole.AVOID -> configManager.searchHintVia()
                StationRole.JOURNEY_STATIONS -> configManager.searchHintJourney()
            }
        )
        view.hideProgress()
        val isViaOrAvoid = searchFormParametersProvider.stationList.role == StationRole.VIA ||
                searchFormParametersProvider.stationList.role == StationRole.AVOID
        // No loading state for via or avoid, since their idle list is empty.
        if (!isViaOrAvoid)
            view.showLoading()

        // Only the origin picker needs a location, and only when the provider is not already busy.
        if (searchFormParametersProvider.stationList.role == StationRole.ORIGIN)
            if (locationProvider.isIdle())
                locationProvider.register(listener = this)
        // Maps crs to station, with a later station winning when two share a crs, so configured
        // routes given by crs become Route objects.
        cachedStations
            .mapNotNull { station ->
                station.crs?.let { crs -> crs to station }
            }
            .toMap()
            .also { map ->
                configManager.popularRoutes()
                    .forEach { route ->
                        // Only routes whose both ends are known stations are kept
                        letBoth(
                            first = map[route.originCrs],
                            second = map[route.destinationCrs],
                        ) { origin, destination ->
                            recentRoutes.add(Route(origin, destination))
                        }
                    }
            }
        // Drawn last so that every list filled above is ready.
        updateStationList()
    }

    override fun onStopped() {
        resetLocationState()
    }

    override fun onFailed() {
        // The nearby radius config value is passed as the maxAge of this request.
        locationProvider.requestLocation(
            consumer = this,
            maxAge = configManager.nearbyRadius(),
        )
        analytics.onAcknowledged(accepted = true)
        if (!hasView())
            return
        view.hideProgress()
    }

    override fun onStationRemoved(
        stationNlc: String,
    ) {
        // Only an empty nlc triggers a redraw.
        if (stationNlc.isNullOrEmpty())
            updateStationList()
    }

    override fun onClearSelection() {
        chooseOriginAndDestination = true
    }

    override fun onConfirmSelection() {
        routeOptionsSuppressed = true
    }

    override fun onSuggestionChosen(
        stationNlc: String,
        stationSuggestionType: StationCategory,
    ) {
        // first throws when no cached station has this nlc, so the nlc must come from a list built
        // from cachedStations.
        val selected = cachedStations.first { station -> station.nlc == stationNlc }
        when (searchFormParametersProvider.stationList.role) {
            StationRole.ORIGIN -> {
                searchFormParametersProvider.showStation(selected)
                trackStationSuggestionSelected(
                    category = stationSuggestionType,
                    station = selected,
                    isOrigin = true,
                )
            }

            StationRole.DESTINATION -> {
                searchFormParametersProvider.showDirections(selected)
                trackStationSuggestionSelected(
                    category = stationSuggestionType,
                    station = selected,
                    isOrigin = false,
                )
            }

            StationRole.VIA -> {
                analytics.trackEvent(
                    event = AnalyticsEvent.ViaSelected,
                    attributes = mapOf(
                        Pair("location", selected.stationKey()),
                        Pair("search_term", searchString)
                    )
                )
                searchFormParametersProvider.addFavorite(selected)
            }

            StationRole.AVOID -> {
                analytics.trackEvent(
                    event = AnalyticsEvent.AvoidSelected,
                    attributes = mapOf(
                        Pair("location", selected.stationKey()),
                        Pair("search_term", searchString)
                    )
                )
                searchFormParametersProvider.openStation(selected)
            }

            StationRole.JOURNEY_STATIONS -> {
                searchFormParametersProvider.removeFavorite(selected)
            }
        }
        val role = searchFormParametersProvider.stationList.role
        val isRequestingOriginOrDestination =
            role == StationRole.ORIGIN || role == StationRole.DESTINATION
        // Not choosing both ends: show no results. Choosing both and an end was just set: move on
        // to the other end. Any other role in that mode is logged as an error.
        when {
            !chooseOriginAndDestination -> {
                if (hasView())
                    view.showNoResults()
            }

            isRequestingOriginOrDestination -> {
                selectOriginOrDestination(
                    role = role
                )
                if (hasView())
                    view.showEmpty()
            }

            else -> {
                logger.logException(
                    Exception(
                        "Received a non-ORIGIN/DESTINATION station selection type with chooseOriginAndDestination true. " +
                                "This should not happen as chooseOriginAndDestination should only be true when coming from the home tab."
                    )
                )
                if (hasView())
                    view.showNoResults()
            }
        }
    }

    override fun onRetry() {
        // Reopens the picker for the other end; for roles other than origin or destination it only
        // logs.
        selectOriginOrDestination(searchFormParametersProvider.stationList.role)
    }

    override fun onSearchQueryChanged(
        searchString: String,
    ) {
        // Without a view the query is not stored and no search starts.
        if (!hasView()) {
            logger.e("Ignoring station search string update: view not loaded")
            return
        }

        this.searchString = searchString

        // Cancelling the old job keeps a slower earlier search from overwriting results for the
        // newer query.
        searchJob?.cancel()
        searchJob = launch {
            val isViaOrAvoid = searchFormParametersProvider.stationList.role == StationRole.VIA ||
                    searchFormParametersProvider.stationList.role == StationRole.AVOID
            val uniqueResults =
                if (isViaOrAvoid) {
                    // The query is cleaned before matching, so a query like "St. Ives!" is matched
                    // as "St Ives".
                    val sanitizedQuery = searchString.stripInvalidChars()
                    // Group stations are left out of via and avoid results.
                    cachedStations
                        .filter { station -> !station.isGroupStation && station.matchesStation(sanitizedQuery) }
                        .rankStations(sanitizedQuery)
                } else {
                    val sanitizedQuery = searchString.stripInvalidChars()
                    // For journey stations, stations without a crs are left out.
                    cachedStations
                        .filter { station ->
                            station.matchesStation(sanitizedQuery) &&
                                    !(searchFormParametersProvider.stationList.role == StationRole.JOURNEY_STATIONS &&
                                            station.crs == null)
                        }
                        .rankStations(sanitizedQuery)
                }
            if (uniqueResults.isEmpty()) {
                view.showMessage(
                    message = configManager.noResultsMessage(),
                )
            } else {
                view.showStations(
                    stations = ArrayList<ListItem>(uniqueResults.map { station ->
                        station.toStationWithDistance(
                            category = StationCategory.SEARCH,
                            location = null
                        )
                    })
                )
            }
        }
        // Runs right after the launch, before the search finishes.
        view.hideProgress()
    }

    // Lower rank comes first
    private fun List<Station>.rankStations(
        query: String,
    ) = associateWith { station ->
        when {
            station.crs.equals(query, ignoreCase = true) -> 1
            station.nlc in popularStationNlcs -> 2
            station.crs in popularStationCrs -> 3
            station.crs in nearbyStationCrs -> 4
            // A crs prefix only counts for two-letter queries.
            query.length == 2 && station.crs?.startsWith(query, ignoreCase = true) == true -> 5
            station.name.equals(query, ignoreCase = true) -> 6
            station.isGroupStation -> 7
            station.name.startsWith(query, ignoreCase = true) -> 8
            station.name.split(" ").any { word -> word.startsWith(query, ignoreCase = true) } -> 9
            else -> 10
        }
    }
        .toList()
        .sortedWith(
            comparator = compareBy(
                { it.second }, { it.first.name.lowercase() }
            ))
        .map { it.first }

    /**
     * Name or crs containing the query, ignoring case; a null crs never matches.
     */
    private fun Station.matchesStation(
        searchString: String,
    ): Boolean =
        name.contains(searchString, ignoreCase = true) ||
                crs?.contains(searchString, ignoreCase = true) == true

    override fun onDone() {
        searchFormParametersProvider.showSortOptions(StationRole.VIA)
    }

    /**
     * Moves to the opposite end: origin opens the destination picker and destination opens the
     * origin picker. Other roles are logged and the picker is not changed.
     */
    private fun selectOriginOrDestination(role: StationRole) {
        when (role) {
            StationRole.ORIGIN -> StationRole.DESTINATION
            StationRole.DESTINATION -> StationRole.ORIGIN

            else -> {
                logger.logException(
                    Exception(
                        "chooseOriginAndDestination should only be true when coming from the home tab, and thus the StationSelectionType should only be origin/destination"
                    )
                )
                return
            }
        }.let(block = searchFormParametersProvider::showSortOptions)
    }

    private companion object {
        fun String.stripInvalidChars(): String {
            // Removes every character except ASCII letters, digits, space and & ( ) - ' * /.
            val pattern = Pattern.compile("[^A-Za-z0-9&()\\-'*/ ]")
            val matcher = pattern.matcher(this)
            return matcher.replaceAll("")
        }
    }
}
