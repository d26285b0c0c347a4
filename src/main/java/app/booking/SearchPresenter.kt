/*
 * Checks the search form, prepares and submits fare searches, loads garvoria and booking messages
 * for display, and builds the analytics properties sent for each search. The form's stationList is
 * the shared input read by loadRailcards, validationMessage and submitSearch. The booking message
 * store is changed by prepareSearch, submitSearch and loadBookingMessages. Validation returns the
 * first error message or null, and each trackSearch overload sends one Search event built from a
 * property map, mostly from buildSearchFields. The companion helpers turn stations into labels and
 * make a search term that reads the same in either direction.
 */
package app.booking

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.analytics.AnalyticsEvents as BookingSessionProviderImpl
import app.config.ConfigManager
import app.config.SettingsStore
import confirmation.EvleTraDetails
import confirmation.EvleTraDetailsProviderImpl
import core.model.Route
import core.model.sytero.JourneyDirection
import datetime.SearchFormDateTimeHelper as Clock
import datetime.DateFormatterImpl
import app.fare.search.ExactSyteRoRequestParameters
import app.fare.search.SyteRoParameters
import app.fare.search.SyteRoRequestParameters
import core.screen.deals.PriceCap
import app.fare.search.SyteRoRequestStationParameters
import app.sytero.SyteRoTrigger
import app.sytero.PopupMessageDisplayData
import app.sytero.alternatetrains.AlternateTrainsView as FareSelectionState
import app.sytero.alternatetrains.FareSelectionState as FareSelectionStateImpl
import app.booking2.BookingHorizonLookup
import app.booking2.BookingHorizonProviderImpl
import horizonvalidation.validateJourneyDateAndReturnErrorMessage
import app.obteza.NetworkGarvoriaRepository
import app.obteza.GarvoriaRepository
import app.garvoria.GarvoriaDisplayData
import app.search2.SearchFormPresenter
import searchform.SearchFormPresenterImpl
import app.search2.TicketType2
import app.search.SearchHistoryProvider
import app.search.SearchHistoryStore
import services.AppServices
import app.time.TimeUtils

/**
 * Each dependency arrives as its implementation type and is re-exposed below through the type the
 * methods use; bookingSession is kept as given.
 */
class SearchPresenter(analytics: AppServices,
                      bookingMessageStore: FareSelectionStateImpl,
                      searchFormState: SearchFormPresenterImpl,
                      strings: SettingsStore,
                      dateFormatter: DateFormatterImpl,
                      journeyLookup: BookingHorizonProviderImpl,
                      sharedJourneyState: EvleTraDetailsProviderImpl?,
                      appConfig: NetworkGarvoriaRepository,
                      routeHistory: SearchHistoryProvider,
                      val bookingSession: BookingSessionProviderImpl) {
    val analytics: AnalyticsTracker = analytics
    val bookingMessageStore: FareSelectionState = bookingMessageStore
    val searchFormState: SearchFormPresenter = searchFormState
    val strings: ConfigManager = strings
    val dateFormatter: Clock = dateFormatter
    val journeyLookup: BookingHorizonLookup = journeyLookup
    val sharedJourneyState: EvleTraDetails? = sharedJourneyState
    val appConfig: GarvoriaRepository = appConfig
    val routeHistory: SearchHistoryStore = routeHistory

    /**
     * Maps each garvoria code in the form, in order, to a display entry, looking its name up in
     * the repository's garvoria list.
     */
    fun loadRailcards(): ArrayList<GarvoriaDisplayData> {
        // A garvoria code with no match in the repository's garvoria data gets an empty name
        // instead of being dropped, so the list keeps one entry per selected code.
        return ArrayList(searchFormState.stationList.railcards.map { code ->
            val name = appConfig.getRailcards().railcards.find { it.code == code }?.name ?: ""
            GarvoriaDisplayData(code, name)
        })
    }

    /**
     * Returns the first error found, or null when the search can be run. The order sets which
     * message wins: missing stations, outbound time in the past, booking horizon, matching
     * stations, then the garvoria count.
     */
    fun validationMessage(): String? {
        val search = searchFormState.stationList
        val originStation = search.originStation
        val destinationStation = search.destinationStation
        val viaStation = search.viaStation
        val avoidStation = search.avoidStation

        // A missing station ends validation here, so every later branch can use both stations as
        // non-null.
        return if (originStation == null || destinationStation == null) {
            strings.selectStationsError()
        } else if (search.outboundTime.dateTime < dateFormatter.now(null)) {
            // The event is sent each time this message is produced, as a side effect of
            // validating.
            analytics.trackEvent(AnalyticsEvent.OutboundTimeTooEarlyShown)
            strings.outboundTimeTooEarlyError()
        } else {
            val outboundDate = search.outboundTime
            val returnDate = search.inboundTime
            // The horizon is fetched once for the station pair and used for both the outbound and
            // inbound checks.
            val horizon = journeyLookup.fetchHorizonForStations(originStation.crs, originStation.nlc, destinationStation.crs, destinationStation.nlc)
            // Each ?: moves on only when the step before gave null: e.g. a single ticket with an
            // allowed outbound date skips the inbound check and reaches the station comparisons.
            validateJourneyDateAndReturnErrorMessage(horizon, TimeUtils(outboundDate.dateTime), JourneyDirection.OUTBOUND, strings) ?:
            (if (search.ticketType == TicketType2.RETURN)
                validateJourneyDateAndReturnErrorMessage(horizon, TimeUtils(returnDate.dateTime), JourneyDirection.INBOUND, strings)
            else
                null) ?:
            if (originStation.nlc == destinationStation.nlc) {
                // Stations count as the same when their NLC codes match; the via and avoid checks
                // below also compare NLC only.
                strings.sameOriginAndDestinationError()
            } else if (avoidStation != null && avoidStation.nlc == originStation.nlc) {
                strings.avoidSameAsOriginError()
            } else if (avoidStation != null && avoidStation.nlc == destinationStation.nlc) {
                strings.avoidSameAsDestinationError()
            } else if (viaStation != null && viaStation.nlc == originStation.nlc) {
                strings.viaSameAsOriginError()
            } else if (viaStation != null && viaStation.nlc == destinationStation.nlc) {
                strings.viaSameAsDestinationError()
            } else {
                val current = searchFormState.stationList
                // Each garvoria code needs a passenger: two adults and one child allow three
                // codes, and a fourth gives the error.
                if (current.railcards.size > current.numberOfAdults + current.numberOfChildren) {
                    strings.tooManyRailcardsError()
                } else {
                    // Null tells the caller the search can run.
                    null
                }
            }
        }
    }

    /**
     * Empties the stored fare response before building request parameters, so no response from an
     * earlier search remains; all four createRoute arguments are null.
     */
    fun prepareSearch(): SyteRoRequestParameters {
        bookingMessageStore.setSyteRoResponse(null)
        return searchFormState.createRoute(null, null, null, null)
    }

    fun submitSearch(isRoundTrip: Boolean) {

        val search = searchFormState.stationList
        val originStation = search.originStation
        val destinationStation = search.destinationStation
        if (originStation != null && destinationStation != null) {
            // Only a complete origin and destination pair is recorded in the route history.
            routeHistory.addRoute(Route(originStation, destinationStation))
        }

        // The run block yields Unit whenever sharedJourneyState exists, so the elvis branch runs
        // only when it is null; with a state present, results are cleared only if it is inactive
        // and this is not a round trip.
        sharedJourneyState?.run { if (!isActive && !isRoundTrip) bookingMessageStore.clearSearchResults() }
                ?: bookingMessageStore.clearSearchResults()
    }

    /**
     * Turns loading off first, then returns null rather than an empty list when the store has no
     * booking messages.
     */
    fun loadBookingMessages(): ArrayList<PopupMessageDisplayData>? {
        bookingMessageStore.setLoading(false)
        val messages = bookingMessageStore.getBookingMessages()
        return if (messages.isNotEmpty()) {
            // A non-empty batch sends one event marked blocking, then one content-selected call
            // per message before the messages are wrapped for display.
            analytics.trackEvent(
                AnalyticsEvent.BookingMessageShown, mapOf("blocking" to "true")
            )
            messages.forEach { bookingSession.trackContentSelected(it) }
            ArrayList(messages.map { message ->
                PopupMessageDisplayData(message)
            })
        } else {
            null
        }
    }

    /**
     * Builds properties from either request type, labels them as a change-of-journey search with
     * trigger details, any original ticket and any advance change-of-journey numbers, then sends
     * one Search event.
     */
    fun trackSearch(formParameters: SyteRoParameters, trigger: SyteRoTrigger, originalTicket: String?, isShared: Boolean) {
        val properties = when (formParameters) {
            is SyteRoRequestParameters -> {
                buildSearchFields(formParameters, isShared)
            }
            is ExactSyteRoRequestParameters -> {
                // isShared only picks search_method; is_shared_journey below comes from the shared
                // journey state, false when there is none.
                val searchType = if (!isShared) "search_form" else "deep_link"

                val ticketType = formParameters.ticketType.name
                val outboundSignature = formParameters.outwardJourneySignature
                // This term is replaced below whenever the outbound signature parses.
                val searchTerm = journeySignature(outboundSignature, null)
                val garvoriaCodeList = formParameters.railcards.joinToString(", ")
                val numberOfAdults = formParameters.numberOfAdults
                val numberOfChildren = formParameters.numberOfChildren
                val isRoundTrip = sharedJourneyState?.isActive ?: false
                val containerMap = linkedMapOf<String, Any?>(
                    "search_method" to searchType,
                    "search_type" to ticketType,
                    "search_term" to searchTerm,
                    "garvoriaCodeList" to garvoriaCodeList,
                    "number_of_adult" to numberOfAdults,
                    "number_of_children" to numberOfChildren,
                    "number_of_passengers" to numberOfAdults + numberOfChildren,
                    "is_shared_journey" to isRoundTrip
                )

                // When the signature does not parse, origin, destination and dates are left out
                // and search_term keeps journeySignature's value.
                parseJourneySignature(outboundSignature)?.let { outbound ->
                    val origin = outbound.originCrsOrNlc
                    val destination = outbound.destinationCrsOrNlc
                    containerMap["origin"] = origin
                    containerMap["destination"] = destination
                    // The term does not depend on direction: origin "LDS" and destination "KGX"
                    // give "KGX<>LDS", as the reverse does.
                    containerMap["search_term"] = sortedJoin(origin, destination)
                    // Dates are added only when the parsed signature has them, so a missing
                    // arrival leaves end_date out instead of writing "null" as buildSearchFields
                    // does.
                    containerMap.putAll(
                            outbound.departureDateTime?.let { dateTime ->
                                mapOf<String, Any>(
                                        "start_date" to dateFormatter.formatDate(dateTime.value),
                                        "outboundDateTime" to dateFormatter.formatDateTime(dateTime.value))
                            } ?: emptyMap()
                    )
                    containerMap.putAll(
                            outbound.arrivalDateTime?.let { dateTime ->
                                mapOf<String, Any>("end_date" to dateFormatter.formatDate(dateTime.value))
                            } ?: emptyMap()
                    )
                }
                containerMap
            }
            else -> {
                // Any other parameter type starts empty and carries only the fields added after
                // this branch.
                LinkedHashMap<String, Any?>()
            }
        }

        // Every event from this overload is labelled change_of_journey, whatever the parameter
        // type.
        properties["fare_search_type"] = "change_of_journey"

        originalTicket?.let {
            properties["original_ticket_ftot"] = originalTicket
        }

        // These trigger keys are not set by any branch above; reason is stored as its string form.
        properties.putAll(mapOf(
            "is_user_instigated" to trigger.isUserInstigated,
            "is_background" to trigger.isBackgroundSearch,
            "location_id" to trigger.location,
            "reason" to trigger.reason.toString()
        ))
        // The advance numbers are read through the common SyteRoParameters type, so they apply to
        // every branch above.
        val isAdvanceCoj = formParameters.cojOriginalOutboundTransactionNumber != null &&
                formParameters.cojOriginalOutboundJourneyNumber != null
        val isAdvanceReturnCoj = formParameters.cojOriginalInboundTransactionNumber != null &&
                formParameters.cojOriginalInboundJourneyNumber != null
        // With both pairs, all four go under original_* keys; with only the outbound pair, it goes
        // under the plain keys; an inbound pair alone adds nothing.
        if(isAdvanceCoj) {
            if(isAdvanceReturnCoj) {
                properties["original_outbound_transaction_number"] = formParameters.cojOriginalOutboundTransactionNumber!!
                properties["original_outbound_journey_number"] = formParameters.cojOriginalOutboundJourneyNumber!!
                properties["original_inbound_transaction_number"] = formParameters.cojOriginalInboundTransactionNumber!!
                properties["original_inbound_journey_number"] = formParameters.cojOriginalInboundJourneyNumber!!
            } else {
                properties["transaction_number"] = formParameters.cojOriginalOutboundTransactionNumber!!
                properties["journey_number"] = formParameters.cojOriginalOutboundJourneyNumber!!
            }
        }

        analytics.trackEvent(AnalyticsEvent.Search, properties)
    }

    /**
     * A dealfinder fare search: the form's fields with the price cap the deal was found under.
     */
    fun trackSearch(formParameters: SyteRoRequestParameters, budgetType: PriceCap) {
        // Built as a non-shared search, so search_method is always "search_form" here.
        val properties = buildSearchFields(formParameters, false)
        properties["fare_search_type"] = "Dealfinder"
        properties["price_cap_applied"] = budgetType.label
        analytics.trackEvent(AnalyticsEvent.Search, properties)
    }

    /**
     * Builds the ordered property map for a form search; a missing station code or inbound date
     * appears as the string "null" rather than being left out.
     */
    fun buildSearchFields(formParameters: SyteRoRequestParameters, isShared: Boolean): LinkedHashMap<String, Any?> {
        val ticketType = formParameters.ticketType
        // Any ticket type other than SINGLE uses the inbound time, and only when one is set.
        val inboundDate = if (ticketType != TicketType2.SINGLE) {
            formParameters.inboundTime?.let {
                TimeUtils(it.dateTime)
            }
        } else {
            null
        }
        val searchType = if (!isShared) "search_form" else "deep_link"

        val ticketTypeName = ticketType.name
        val originStation = formParameters.originStation
        val destinationStation = formParameters.destinationStation
        val searchTerm = sortedJoin(stationLabel(originStation), stationLabel(destinationStation))
        val origin = stationLabel(originStation)
        val destination = stationLabel(destinationStation)
        val garvoriaCodeList = formParameters.railcards.joinToString(", ")
        val viaStation = formParameters.viaStation
        val avoidStation = formParameters.avoidStation
        val numberOfAdults = formParameters.numberOfAdults
        val numberOfChildren = formParameters.numberOfChildren
        val outboundDate = formParameters.outboundTime
        val startDate = dateFormatter.formatDate(outboundDate.dateTime)
        val outboundDateTime = dateFormatter.formatDateTime(outboundDate.dateTime)
        val endDate = inboundDate?.let { dateFormatter.formatDate(it.value) } ?: "null"
        val returnDateTime = inboundDate?.let { dateFormatter.formatDateTime(it.value) } ?: "null"
        // True only when a shared journey state exists and is active.
        val isRoundTrip = sharedJourneyState?.isActive ?: false
        return linkedMapOf<String, Any?>(
                "search_method" to searchType,
                "search_type" to ticketTypeName,
                "search_term" to searchTerm,
                "origin" to origin,
                "destination" to destination,
                "garvoriaCodeList" to garvoriaCodeList,
                "travelViaFlag"  to (viaStation != null),
                "travelAvoidFlag" to (avoidStation != null),
                "number_of_adult" to numberOfAdults,
                "number_of_children" to numberOfChildren,
                "number_of_passengers" to numberOfAdults + numberOfChildren,
                "start_date" to startDate,
                "outboundDateTime" to outboundDateTime,
                "end_date" to endDate,
                "returnDateTime" to returnDateTime,
                "is_shared_journey" to isRoundTrip).apply {
                    // The via and avoid flags are always present, but the station labels are
                    // added, after every other key, only when set.
                    if (viaStation != null) {
                        put("via", stationLabel(viaStation))
                    }
                    if (avoidStation != null) {
                        put("avoid", stationLabel(avoidStation))
                    }
                }
    }

    companion object {
        /**
         * Prefers the CRS code, falls back to NLC, and gives the string "null" when neither is
         * set.
         */
        fun stationLabel(station: SyteRoRequestStationParameters): String =
                station.crsCode ?: station.nlcCode ?: "null"

        /** Joins both labels in sorted order with "<>", or returns "null" when both are "null". */
        fun sortedJoin(a: String, b: String): String {
            // One "null" side still takes part in the sort, e.g. "MAN" and "null" give
            // "MAN<>null", since uppercase letters sort before lowercase ones.
            return if (a != "null" || b != "null")
                arrayListOf(a, b).sortedWith(naturalOrder()).joinToString("<>")
            else
                "null"
        }
    }
}
