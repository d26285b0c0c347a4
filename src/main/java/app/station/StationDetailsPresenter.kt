/*
 * Presents a station's details as a tree of facility cells that the user can move through. A
 * station is chosen either by a query or from the search form's station list and stored in
 * selectedStation. loadStationDetails then requests that station's details with this presenter as
 * the delegate, and onDetailsLoaded turns the sections of the response into category nodes kept in
 * cellTree. selectStation moves through that tree by replacing the visible level or toggling a
 * node, and after each change it passes the visible nodes that are not single-child to the view.
 * Errors appear as an alert with configured texts and are then logged.
 */
package app.station

import app.analytics2.AnalyticsTracker
import app.booking.Logger2
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.journey.util.JourneyUtil
import app.journey3.StationRole
import app.presenter.AlertAction
import app.presenter.NoOpHandler
import app.presenter.PresenterStateException
import app.search2.StationView
import app.session2.SessionManagerImpl
import app.stationdetails.StationDetailsDelegate
import app.stationdetails.StationDetailsProviderImpl
import app.stations.StationsCache
import app.trace.NetworkTraceRepository
import core.model.Station
import core.model.stationDetails.Accessibility
import core.model.stationDetails.Fares
import core.model.stationDetails.InformationSystems
import core.model.stationDetails.Interchange
import core.model.stationDetails.PassengerServices
import core.model.stationDetails.StationDetailsResponse
import core.model.stationDetails.StationFacilities
import core.model.stationDetails.StationFacilitiesByCategory
import core.model.stationDetails.StationFacility
import app.collections.ListUtils
import app.journey.util.JourneyUtil as MapFilters
import galvavik.BackNode
import galvavik.FacilityNode
import galvavik.GroupNode
import galvavik.GalvaVik
import galvavik.TreeHolder
import galvavik.TreeNode

/**
 * Only the three providers used directly are kept as properties. The dispatchers, analytics,
 * session and trace arguments go only to the base class, and configManager goes to the base class
 * and is also stored below.
 */
class StationDetailsPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    private val searchFormParametersProvider: StationView,
    private val stationProvider: StationsCache,
    private val stationDetailsProvider: StationDetailsProviderImpl,
    traceRepository: NetworkTraceRepository
) : StationExplorerPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository),
    StationDetailsDelegate {

    /**
     * Station whose details are requested next. searchStations and clearSearch set it and
     * loadStationDetails reads it. It is left unchanged when a search finds no match or the chosen
     * station has no crs.
     */
    private var selectedStation: Station? = null
    /**
     * Holds the tree level currently shown. onDetailsLoaded sets it to the top-level categories,
     * and selectStation replaces it while navigating.
     */
    private val cellTree: TreeHolder = TreeHolder()

    /**
     * Keeps the config manager, which the constructor otherwise only forwards, so that showError
     * can read the error title and message.
     */
    private val configProvider4: ConfigManager = configManager

    /**
     * Callback for a successful requestStationDetails. It builds the Favourites group first, then
     * one category for each non-null response section, always in this order: Fares, Station
     * Facilities, Interchange, Information Systems, Accessibility, Passenger Services. If every
     * section is null, the top level holds only Favourites. The crs argument is not used.
     */
    override fun onDetailsLoaded(crs: String, response: StationDetailsResponse) {
        val stationDetails = response.facilities
        val favouritesRoot = FacilityNode()
        val topLevel = ArrayList<TreeNode>()
        val favouritesGroup = GroupNode(favouritesRoot, "Favourites")
        // The Favourites group starts with a single child, a BackNode built with the group itself.
        favouritesGroup.children = ListUtils.listOf(BackNode(favouritesGroup))
        topLevel.add(favouritesGroup)

        val fares = stationDetails.fares
        if (fares != null) {
            // Each section maps a display label to its response field. mapOf keeps the listed
            // order, and the map goes through MapFilters.nonNullEntries before buildTree.
            val faresChildren = mapOf(
                "Ticket Office" to fares.ticketOffice,
                "Ticket Machine" to fares.ticketMachine
            )
            topLevel.add(GalvaVik.buildTree("Fares", favouritesRoot, MapFilters.nonNullEntries(faresChildren)))
        }

        val facilities = stationDetails.stationFacilities
        if (facilities != null) {
            val facilityChildren = mapOf(
                "ATM Machine" to facilities.atmMachine,
                "Baby Change" to facilities.babyChange,
                "Bureau de Change" to facilities.bureauDeChange,
                "First Class Lounge" to facilities.firstClassLounge,
                "Post Box" to facilities.postBox,
                "Seated Area" to facilities.seatedArea,
                "Shops" to facilities.shops,
                "Showers" to facilities.showers,
                "Station Buffet" to facilities.stationBuffet,
                "Toilets" to facilities.toilets,
                "Tourist Information" to facilities.touristInformation,
                "Trolleys" to facilities.trolleys,
                "Telephones" to facilities.telephones,
                "Waiting Room" to facilities.waitingRoom,
                "Web Kiosk" to facilities.webKiosk,
                "WiFi" to facilities.wifi
            )
            topLevel.add(GalvaVik.buildTree("Station Facilities", favouritesRoot, MapFilters.nonNullEntries(facilityChildren)))
        }

        val interchange = stationDetails.interchange
        if (interchange != null) {
            val interchangeChildren = mapOf(
                "Airport" to interchange.airport,
                "Car Park" to interchange.carPark,
                "Cycle Storage" to interchange.cycleStorage,
                "Metro Services" to interchange.metroServices,
                "Onward Travel" to interchange.onwardTravel,
                "Port" to interchange.port,
                "Rail Replacement Services" to interchange.railReplacementServices,
                "Taxi Rank" to interchange.taxiRank,
                "Car Hire" to interchange.carHire
            )
            topLevel.add(GalvaVik.buildTree("Interchange", favouritesRoot, MapFilters.nonNullEntries(interchangeChildren)))
        }

        val infoSystems = stationDetails.informationSystems
        if (infoSystems != null) {
            val infoChildren = mapOf(
                "Customer Help Points" to infoSystems.customerHelpPoints,
                "Information Available From Staff" to infoSystems.informationAvailableFromStaff,
                "Departure Screens" to infoSystems.departureScreens,
                "Arrival Screens" to infoSystems.arrivalScreens,
                "Announcements" to infoSystems.announcements
            )
            topLevel.add(GalvaVik.buildTree("Information Systems", favouritesRoot, MapFilters.nonNullEntries(infoChildren)))
        }

        val accessibility = stationDetails.accessibility
        if (accessibility != null) {
            val accessibilityChildren = mapOf(
                "Staff Help Available" to accessibility.staffHelpAvailable,
                "Induction Loop" to accessibility.inductionLoop,
                "Accessible Ticket Machines" to accessibility.accessibleTicketMachines,
                "Height Adjusted Ticket Office Counter" to accessibility.heightAdjustedTicketOfficeCounter,
                "Ramp For Train Access" to accessibility.rampForTrainAccess,
                "Accessible Taxis" to accessibility.accessibleTaxis,
                "Accessible Public Telephones" to accessibility.accessiblePublicTelephones,
                "National Key Toilets" to accessibility.nationalKeyToilets,
                "Step Free Access" to accessibility.stepFreeAccess,
                "Ticket Gates" to accessibility.ticketGates,
                "Impaired Mobility Set Down" to accessibility.impairedMobilitySetDown,
                "Wheelchairs Available" to accessibility.wheelchairsAvailable
            )
            topLevel.add(GalvaVik.buildTree("Accessibility", favouritesRoot, MapFilters.nonNullEntries(accessibilityChildren)))
        }

        val passengerServices = stationDetails.passengerServices
        if (passengerServices != null) {
            val passengerChildren = mapOf(
                "Customer Service" to passengerServices.customerService,
                "Left Luggage" to passengerServices.leftLuggage,
                "Lost Property" to passengerServices.lostProperty,
                "Arrival Screens" to passengerServices.arrivalScreens,
                "Announcements" to passengerServices.announcements
            )
            topLevel.add(GalvaVik.buildTree("Passenger Services", favouritesRoot, MapFilters.nonNullEntries(passengerChildren)))
        }

        // The same list becomes both the root's content and the visible level, so the first screen
        // shows the categories.
        favouritesRoot.content = topLevel
        cellTree.nodes = topLevel
        // View updates are skipped when no view is attached. cellTree is still replaced, so a
        // later selectStation works on the new tree.
        if (hasView()) {
            val view = view
            view.showStationEmpty()
            // Only nodes whose isSingleChild is false go to the view. For example, if two of seven
            // top-level nodes are single-child, five are shown.
            val recent = ArrayList<TreeNode>()
            for (node in cellTree.nodes) {
                if (!node.isSingleChild()) {
                    recent.add(node)
                }
            }
            view.showRecentStations(recent)
        }
    }

    /**
     * Only hides the loading indicator; no stations are fetched here.
     */
    public override fun loadStations() {
        view.hideLoading()
    }

    /**
     * Acts on a tapped node according to node.kind, shifted down by one so that kind 1 maps to
     * branch 0. Any kind outside 1 to 4 throws.
     */
    public override fun selectStation(node: TreeNode) {
        val holder = cellTree
        // True when the visible cells have to be redrawn
        val navigated = when (node.kind - 1) {
            // Kind 1: nothing changes and the view is not redrawn.
            0 -> false
            1 -> {
                // Kind 2: descends by making the node's children the visible level.
                holder.nodes = node.children
                true
            }
            2 -> {
                // Kind 3: expands or collapses the node in place. The level stays the same but
                // must be redrawn.
                node.toggleExpanded()
                true
            }
            3 -> {
                // Kind 4: goes up to the grandparent's level. If the node's parent is G and G's
                // parent is R, the visible level becomes R's children. If there is no parent or no
                // grandparent, nothing is redrawn.
                val root = node.parent
                if (root != null) {
                    val grandParent = root.parent
                    if (grandParent != null) {
                        holder.nodes = grandParent.children
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
        // Redraws with the same single-child filter used after loading.
        if (navigated) {
            val view = view
            val recent = ArrayList<TreeNode>()
            for (rootNode in holder.nodes) {
                if (!rootNode.isSingleChild()) {
                    recent.add(rootNode)
                }
            }
            view.showRecentStations(recent)
        }
    }

    /**
     * Clears the explorer station on the search form, then shows the sort options for journey
     * stations and the station list. A later clearSearch therefore finds no selection until a new
     * station is chosen.
     */
    public override fun refreshStations() {
        val view = searchFormParametersProvider
        view.stationList.stationExplorerStation = null
        view.showSortOptions(StationRole.JOURNEY_STATIONS)
        this.view.showStationList()
    }

    /**
     * Looks the query up among the cached stations. With no match it shows an error with code 8
     * and still calls loadStationDetails, which then reloads the previously selected station if
     * there is one.
     */
    public override fun searchStations(query: String) {
        val currentStations = stationProvider.getStations()
        val matchQuery = query
        val match = JourneyUtil.findStation(currentStations, matchQuery)
        if (match != null) {
            selectedStation = match
        } else {
            showError(PresenterStateException(matchQuery, 8))
        }
        loadStationDetails()
    }

    /**
     * A failed request changes no state here.
     */
    override fun onDetailsFailed(crs: String) = Unit

    /**
     * Takes the station chosen on the search form; if there is none, nothing happens. A station
     * without a crs gets error code 7 and the previous selection stays. Otherwise the station
     * becomes the selection and its details load.
     */
    public override fun clearSearch() {
        val selected = searchFormParametersProvider.stationList.stationExplorerStation
        if (selected != null) {
            val crs = selected.crs
            if (crs == null) {
                showError(PresenterStateException(selected.name, 7))
            } else {
                selectedStation = selected
                loadStationDetails()
            }
        }
    }

    /**
     * Shows an alert with the configured error title and message and an Ok action whose handler is
     * NoOpHandler, then logs the exception. The error code only reaches the log, not the alert.
     */
    private fun showError(error: PresenterStateException) {
        val view = view
        val config = configProvider4
        view.showAlertDialog(config.errorTitle(), config.errorMessage(), AlertAction("Ok", NoOpHandler))
        logger.logExceptionWithDefaults(error)
    }

    /**
     * Requests details for selectedStation with this presenter as the delegate, so the result
     * arrives in onDetailsLoaded or onDetailsFailed. showStationError with the name runs even when
     * crs is null, but the request and showLoading follow only when crs is present. With no
     * selection nothing happens.
     */
    private fun loadStationDetails() {
        val selected = selectedStation
        if (selected != null) {
            view.showStationError(selected.name)
            val crs = selected.crs
            if (crs != null) {
                stationDetailsProvider.requestStationDetails(crs, this)
                view.showLoading()
            }
        }
    }
}
