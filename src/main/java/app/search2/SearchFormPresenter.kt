/*
 * Keeps a journey search form's state in memory and writes most edits to a key-value store, so the
 * form can be rebuilt from storage. At construction, buildFormState reads stations, passenger
 * counts, railcards and enum choices back from storage, using defaults for missing or bad values.
 * The init block then restores a promotion if all four of its keys are stored. Journey times and
 * flags stay in memory only. Passenger counts and railcards are stored per search mode, so
 * showDialog must run after a mode change to reload them.
 */
package app.search2

import app.booking.Logger2
import app.cache.AppCache
import app.fare.search.SyteRoItem
import app.fare.search.SyteRoQuery
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import app.sytero.SyteRoPromotionDetails
import app.journey3.StationRole
import app.stations.StationsCache
import app.stations.StationsSource
import app.storage.StorageProvider
import core.model.Station
import core.screen.deals.PriceCap
import app.time.TimeUtils
import keys.TextJoiner
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import datetime.SearchFormDateTimeHelper as Clock
import datetime.DateFormatterImpl

class SearchFormPresenter(
    stationsCache: StationsCache,
    storageProvider: StorageProvider,
    dateFormatter: DateFormatterImpl
) : StationView {
    private val stationRepository: StationsSource = stationsCache
    private val keyValueStore: AppCache = storageProvider
    private val fareCalculator: Clock = dateFormatter

    /**
     * The promotion plus the time it was applied; null when none is set or it has expired.
     */
    private var promotion: PromotionDetails? = null
    /**
     * Selects which storage keys hold passenger counts and railcards. It starts as HOME, so the
     * first buildFormState reads the HOME keys.
     */
    private var searchMode: SearchMode = SearchMode.HOME

    private val log = Logger2("SearchFormParametersProvider")
    /**
     * Property initializers run in declaration order. buildFormState reads searchMode, log and the
     * three stores, so all of them must be declared above this line.
     */
    private var formState: SyteRoQuery = buildFormState()

    init {
        val code = getStoredValue("PROMOTION_CODE")
        val name = getStoredValue("PROMOTION_NAME")
        val token = getStoredValue("PROMOTION_AUTHORISATION_CODE")
        val timestamp = getStoredValue("PROMOTION_APPLIED_TIMESTAMP")
        // A promotion is restored only when all four keys are present; if any one is missing, no
        // promotion is set.
        promotion = if (code != null && name != null && token != null && timestamp != null) {
            val promotionDetails = SyteRoPromotionDetails(code, name, token)
            // The timestamp is stored as whole milliseconds (see storePromotion), so it is read
            // back through toLong before becoming a TimeUtils value.
            PromotionDetails(promotionDetails, TimeUtils(timestamp.toLong().toDouble()))
        } else {
            null
        }
    }


    /**
     * Clears both the via and the avoid station, then writes both keys so storage matches.
     */
    override fun showLoading() {
        formState.via = null
        formState.avoid = null
        saveViaAndAvoidStations()
    }

    override fun showSortOptions(selectionType: StationRole) {
        formState.stationSelectionType = selectionType
        saveValue("STATION_SELECTION_TYPE", formState.stationSelectionType.toString())
    }

    /**
     * Starts from a wiped store and fresh state, then replays each non-null field through the
     * matching setter so that storage is rewritten. The journey times are assigned directly and
     * are not stored. Missing passenger counts become 1 adult and 0 children.
     */
    override fun showRoute(state: SyteRoItem) {
        hideLoading()

        state.originStation?.let { showStation(it) }
        state.destinationStation?.let { showDirections(it) }
        state.avoidStation?.let { openStation(it) }
        state.viaStation?.let { addFavorite(it) }
        state.ticketType?.let { showDetails(it) }
        state.outJourneyTimeParams?.let { formState.outboundTime = it }
        state.retJourneyTimeParams?.let { formState.inboundTime = it }
        scrollTo(state.numberOfAdults ?: 1, state.numberOfChildren ?: 0)
        state.railcards
            ?.also {
                formState.railcards.clear()
                formState.railcards.addAll(it)
                saveRailcards()
            }
    }

    override fun hideLoading() {
        // Removes every key whose id TextJoiner.allIds lists. Rebuilding afterwards lets each
        // field whose key was removed fall back to its default.
        TextJoiner.allIds().map { id -> TextJoiner.keyOf(id) }.forEach { key ->
            keyValueStore.removeKey(key)
        }
        formState = buildFormState()
    }

    override fun scrollTo(passengerCount: Int, childCount: Int) {
        formState.numberOfAdults = passengerCount
        formState.numberOfChildren = childCount
        // Each search mode keeps its own passenger counts
        val adultCountStore = TextJoiner.keyOf(
            when (searchMode) {
                SearchMode.HOME -> 12
                SearchMode.DEALFINDER -> 13
                SearchMode.COJ -> 14
            }
        )
        val childCountStore = TextJoiner.keyOf(
            when (searchMode) {
                SearchMode.HOME -> 15
                SearchMode.DEALFINDER -> 16
                SearchMode.COJ -> 17
            }
        )
        saveValue(adultCountStore, formState.numberOfAdults.toString())
        saveValue(childCountStore, formState.numberOfChildren.toString())
    }

    override fun getLocation(): SyteRoPromotionDetails? {
        // The expiry is the applied time plus DEFAULT_MARGIN. For example, a promotion applied 25
        // hours ago has an expiry one hour in the past, so it is discarded and null is returned.
        // One applied 23 hours ago is still returned.
        return promotion?.let { promotionDetails ->
            val expiresAt =
                promotionDetails.appliedTimestamp + SearchConstants.DEFAULT_MARGIN
            if (expiresAt.value.compareTo(System.currentTimeMillis()
                    .toDouble()) < 0
            ) {
                log.info("Discarding ${promotionDetails.promotion.code} promotion as it has expired")
                // Both storage and the in-memory promotion are cleared.
                promotion = null
                storePromotion(null)
                null
            } else {
                promotionDetails.promotion
            }
        }
    }

    override fun showStation(station: Station?) {
        formState.origin = station
        // A null station is written as the text of a null nlc, not by removing the key.
        saveValue("ORIGIN_STATION_NLC", station?.nlc.toString())
    }

    override fun addFavorite(station: Station?) {
        formState.via = station
        formState.avoid = null
        saveViaAndAvoidStations()
    }

    override fun setLocation(promotionDetails: SyteRoPromotionDetails?) {
        // The promotion is stamped with the current time, which starts its one-day expiry window.
        // Passing null clears both memory and storage.
        val promotionDetails = promotionDetails?.let {
            PromotionDetails(
                promotion = it,
                appliedTimestamp = TimeUtils(System.currentTimeMillis().toDouble())
            )
        }
        promotion = promotionDetails
        storePromotion(promotionDetails)
    }

    /** Once tickets are bought, the promotion applied to the search is used up and cleared. */
    fun clearSearch() = setLocation(null)

    override fun isRouteActive(): Boolean {
        // routeActive is held in memory only and is not restored from storage.
        return formState.routeActive
    }

    override fun getTitle(): String {
        // Uses the stationList getter, so past dates are also rolled forward as a side effect of
        // building the title.
        val query = stationList
        // For example, 2 adults and 0 children gives "2 Adults " plus an empty part, which trims
        // to "2 Adults". 1 adult and 1 child gives "1 Adult 1 Child".
        val adultText = pluralize("Adult", query.numberOfAdults, "Adults")
        val childText = pluralize("Child", query.numberOfChildren, "Children")
        return "$adultText $childText".trim()
    }

    override fun showNotice(parameters: JourneyParameters) {
        // Sets the outbound time in memory only; it is not written to storage.
        formState.outboundTime = parameters
    }

    override fun removeFavorite(station: Station) {
        formState.stationExplorerStation = station
        saveValue("STATION_EXPLORER_STATION_NLC", station.nlc.toString())
    }

    override fun showDialog(searchMode: SearchMode) {
        // The mode must be set first, because the three loaders below pick their storage keys from
        // searchMode.
        this.searchMode = searchMode

        formState.numberOfAdults = getAdultCount()
        formState.numberOfChildren = getChildCount()
        formState.railcards = loadRailcards().toMutableList()
    }

    override fun showDetails(ticketType: TicketType2) {
        formState.ticketType = ticketType
        saveValue("TICKET_TYPE", formState.ticketType.name)
    }

    /**
     * Also changes formState when it rolls a date forward, so every later reader sees the
     * corrected time.
     */
    override val stationList: SyteRoQuery get() {
        // A stored date in the past is moved to today, keeping its time of day
        if (TimeUtils(formState.outboundTime.dateTime).date < TimeUtils(System.currentTimeMillis()
                .toDouble()).date
        ) {
            val now = TimeUtils(System.currentTimeMillis().toDouble())
            val storedTime = TimeUtils(formState.outboundTime.dateTime).time
            // For example, a stored outbound time of yesterday 08:30:00 becomes today 08:30:00.
            // The departure-or-arrival flag is kept.
            formState.outboundTime =
                JourneyParameters(
                    dateTime = TimeUtils(
                        now.year,
                        now.month,
                        now.dayOfMonth,
                        storedTime.hour,
                        storedTime.minute,
                        storedTime.second
                    ).value,
                    isSearchingByDepartureTime = formState.outboundTime.isSearchingByDepartureTime
                )
        }

        // The inbound time is checked on its own, so only whichever date is in the past gets
        // moved.
        if (TimeUtils(formState.inboundTime.dateTime).date < TimeUtils(System.currentTimeMillis()
                .toDouble()).date
        ) {
            val now = TimeUtils(System.currentTimeMillis().toDouble())
            val storedTime = TimeUtils(formState.inboundTime.dateTime).time
            formState.inboundTime =
                JourneyParameters(
                    dateTime = TimeUtils(
                        now.year,
                        now.month,
                        now.dayOfMonth,
                        storedTime.hour,
                        storedTime.minute,
                        storedTime.second
                    ).value,
                    isSearchingByDepartureTime = formState.inboundTime.isSearchingByDepartureTime
                )
        }

        return formState
    }

    override fun createRoute(
        outboundTransaction: String?,
        outboundJourney: Int?,
        inboundTransaction: String?,
        inboundJourney: Int?
    ): SyteRoRequestParameters {
        // Reads the promotion field directly, so the expiry check in getLocation is not applied
        // here.
        return SyteRoRequestParameters(
            originStation = formState.origin.toStationRef(),
            destinationStation = formState.destination.toStationRef(),
            avoidStation = formState.avoid.toStationRef(),
            viaStation = formState.via.toStationRef(),
            noChanges = formState.noChanges,
            numberOfAdults = formState.numberOfAdults,
            numberOfChildren = formState.numberOfChildren,
            railcards = formState.railcards,
            outboundTime = formState.outboundTime,
            inboundTime = formState.inboundTime,
            ticketType = formState.ticketType,
            promotionCode = promotion?.promotion?.code,
            promotionAuthorisationToken = promotion?.promotion?.authorisationToken,
            cojOriginalOutboundTransactionNumber = outboundTransaction,
            cojOriginalInboundTransactionNumber = inboundTransaction,
            cojOriginalOutboundJourneyNumber = outboundJourney,
            cojOriginalInboundJourneyNumber = inboundJourney
        )
    }

    override fun showDirections(station: Station?) {
        formState.destination = station
        saveValue("DESTINATION_STATION_NLC", station?.nlc.toString())
    }

    override fun showAlert(budgetType: PriceCap) {
        formState.budgetType = budgetType
        saveValue("BUDGET_TYPE", formState.budgetType.name)
    }

    override fun showWarning(parameters: JourneyParameters) {
        // Sets the inbound time in memory only; it is not written to storage.
        formState.inboundTime = parameters
    }

    private fun getAdultCount(): Int {
        // A missing key gives 1. A stored value such as "abc" throws NumberFormatException inside
        // let, becomes null, and also gives 1.
        return getStoredValue(
            TextJoiner.keyOf(
                when (searchMode) {
                    SearchMode.HOME -> 12
                    SearchMode.DEALFINDER -> 13
                    SearchMode.COJ -> 14
                }
            )
        )?.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        } ?: 1
    }

    override fun setFavoriteVisible(isVisible: Boolean) {
        // This flag is held in memory only.
        formState.favoriteVisible = isVisible
    }

    private fun getChildCount(): Int {
        // Reads the per-mode child key. A missing or non-numeric value gives 0.
        return getStoredValue(
            TextJoiner.keyOf(
                when (searchMode) {
                    SearchMode.HOME -> 15
                    SearchMode.DEALFINDER -> 16
                    SearchMode.COJ -> 17
                }
            )
        )?.let {
            try {
                it.toInt()
            } catch (e: NumberFormatException) {
                null
            }
        } ?: 0
    }

    private fun buildFormState(): SyteRoQuery {
        // An unreadable stored name removes its key so the same failure does not repeat, and the
        // default RETURN is used. BUDGET_TYPE and STATION_SELECTION_TYPE below follow the same
        // pattern.
        val ticketType = getStoredValue("TICKET_TYPE")?.let {
            try {
                TicketType2.valueOf(it)
            } catch (e: Exception) {
                keyValueStore.removeKey("TICKET_TYPE")
                null
            }
        } ?: TicketType2.RETURN

        val budgetType = getStoredValue("BUDGET_TYPE")?.let {
            try {
                PriceCap.valueOf(it)
            } catch (e: Exception) {
                keyValueStore.removeKey("BUDGET_TYPE")
                null
            }
        } ?: PriceCap.THE_CHEAPEST_PRICE

        // The default outbound time depends on whether the ticket is RETURN. Stored times are
        // never read back, so both times start from defaults.
        val outboundTime = fareCalculator.defaultTime(ticketType == TicketType2.RETURN, null)
        val inboundTime = fareCalculator.defaultTime()

        // Each station is stored by its nlc and looked up again in the station list. An nlc with
        // no matching station gives null.
        val origin = getStoredValue("ORIGIN_STATION_NLC")?.let { findStationByNlc(it) }
        val destination = getStoredValue("DESTINATION_STATION_NLC")?.let {
            findStationByNlc(
                it
            )
        }
        val via = getStoredValue("VIA_STATION_NLC")?.let { findStationByNlc(it) }
        val avoid = getStoredValue("AVOID_STATION_NLC")?.let { findStationByNlc(it) }

        val adults = getAdultCount()
        val children = getChildCount()
        val railcards = loadRailcards().toMutableList()

        val selectionType = getStoredValue("STATION_SELECTION_TYPE")?.let {
            try {
                StationRole.valueOf(it)
            } catch (e: Exception) {
                keyValueStore.removeKey("STATION_SELECTION_TYPE")
                null
            }
        } ?: StationRole.VIA

        val stationExplorerStation =
            getStoredValue("STATION_EXPLORER_STATION_NLC")?.let {
                findStationByNlc(
                    it
                )
            }

        return SyteRoQuery(
            origin = origin,
            destination = destination,
            via = via,
            avoid = avoid,
            numberOfAdults = adults,
            numberOfChildren = children,
            railcards = railcards,
            outboundTime = JourneyParameters(
                dateTime = outboundTime,
                isSearchingByDepartureTime = true
            ),
            inboundTime = JourneyParameters(
                dateTime = inboundTime,
                isSearchingByDepartureTime = true
            ),
            ticketType = ticketType,
            budgetType = budgetType,
            stationSelectionType = selectionType,
            stationExplorerStation = stationExplorerStation
        )
    }

    private fun loadRailcards(): List<String> {
        // The numbers 6–8 must match saveRailcards so each mode reads the list it wrote.
        val garvoriaKeyStore = TextJoiner.keyOf(
            when (searchMode) {
                SearchMode.HOME -> 6
                SearchMode.DEALFINDER -> 7
                SearchMode.COJ -> 8
            }
        )

        val stringifiedJson = getStoredValue(garvoriaKeyStore)
        return stringifiedJson?.let {
            try {
                // The stored value is a JSON array of strings. A parse failure is logged and the
                // key removed, and an empty list is returned.
                Json.decodeFromString<List<String>>(stringifiedJson)
            } catch (throwable: Throwable) {
                log.warn("Parsing failed: $throwable")

                keyValueStore.removeKey(garvoriaKeyStore)
                null
            }
        } ?: emptyList()
    }

    override fun setLoading(activate: Boolean) {
        // Sets the in-memory routeActive flag that isRouteActive returns.
        formState.routeActive = activate
    }

    override fun openStation(station: Station?) {
        // Via and avoid are kept mutually exclusive: setting one clears the other, and both keys
        // are then written.
        formState.avoid = station
        formState.via = null
        saveViaAndAvoidStations()
    }

    override fun showMessage(garvoriaCode: String) {
        // Adding a code already in the list stores it a second time.
        formState.railcards.add(garvoriaCode)
        saveRailcards()
    }

    override fun setTitle(garvoriaCode: String) {
        // Removes only the first matching code, then writes the whole list again.
        formState.railcards.remove(garvoriaCode)
        saveRailcards()
    }

    private fun findStationByNlc(nlc: String): Station? {
        // Scans the full station list on every call and returns the first station whose nlc
        // matches.
        return stationRepository.getStations().stations.find { it.nlc == nlc }
    }

    private fun getStoredValue(key: String): String? {
        return keyValueStore.get(key)
    }

    private fun storePromotion(promotionDetails: PromotionDetails?) {
        // Clearing removes all four keys, so the init block will find no promotion on the next
        // start.
        if (promotionDetails == null) {
            keyValueStore.removeKey("PROMOTION_CODE")
            keyValueStore.removeKey("PROMOTION_NAME")
            keyValueStore.removeKey("PROMOTION_AUTHORISATION_CODE")
            keyValueStore.removeKey("PROMOTION_APPLIED_TIMESTAMP")
        } else {
            val details = promotionDetails.promotion
            saveValue("PROMOTION_CODE", details.code)
            saveValue("PROMOTION_NAME", details.name)
            saveValue("PROMOTION_AUTHORISATION_CODE", details.authorisationToken)
            saveValue(
                "PROMOTION_APPLIED_TIMESTAMP",
                promotionDetails.appliedTimestamp.value.toLong().toString()
            )
        }
    }

    /**
     * A null station gives a reference with both crs and nlc null.
     */
    private fun Station?.toStationRef() =
        SyteRoRequestStationParameters(
            this?.crs,
            this?.nlc
        )

    private fun pluralize(singular: String, count: Int, plural: String): String {
        // 0 gives an empty string, 1 uses the singular, and any other count, negatives included,
        // uses the plural with the number.
        return when (count) {
            1 -> "1 $singular"
            0 -> ""
            else -> "$count $plural"
        }
    }

    private fun saveRailcards() {
        // The whole list is encoded each time, replacing the stored value for the current mode.
        val stringifiedJson =
            Json.encodeToString(
                formState.railcards
            )
        val garvoriaKeyStore = TextJoiner.keyOf(
            when (searchMode) {
                SearchMode.HOME -> 6
                SearchMode.DEALFINDER -> 7
                SearchMode.COJ -> 8
            }
        )
        saveValue(garvoriaKeyStore, stringifiedJson)
    }

    private fun saveViaAndAvoidStations() {
        // Both keys are written on every call, so clearing one station also updates storage.
        saveValue("VIA_STATION_NLC", formState.via?.nlc.toString())
        saveValue("AVOID_STATION_NLC", formState.avoid?.nlc.toString())
    }

    private fun saveValue(key: String, value: String) {
        keyValueStore.saveString(key, value)
    }

    enum class SearchMode {
        HOME,
        DEALFINDER,
        COJ
    }

    /**
     * Pairs a promotion with the time it was applied; getLocation uses that time for expiry.
     */
    data class PromotionDetails(
        val promotion: SyteRoPromotionDetails,
        val appliedTimestamp: TimeUtils
    )

    companion object
}
