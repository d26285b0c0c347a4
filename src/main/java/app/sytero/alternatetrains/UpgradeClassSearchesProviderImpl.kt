/*
 * Looks up, fetches and caches upgrade-class fare searches for a booked journey. Results are
 * stored through StorageProvider as a map from a JSON-encoded key (transaction number and journey
 * number) to a JSON-encoded record holding the response and its fetch time. Each lookup decodes
 * that map, drops entries past the configured number of hours and writes the pruned map back. On a
 * miss it runs a network search through SyteRoRepository, either the exact or the standard request
 * depending on a settings flag. A successful response is added to the stored map and reported to
 * the listener as candidates, and a failure is passed on unchanged. fetchUpgradeOptions does
 * nothing until setDelegate has stored both a listener and a trigger.
 */
package app.sytero.alternatetrains

import app.booking.DateTimeUtils
import app.booking.SearchPresenter
import app.booking.ui.Result
import app.time.Clock as ClockProvider
import app.config.SettingsStore
import app.fare.search.ExactSyteRoRequestParameters
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import app.fare.search.JourneyParameters
import app.sytero.SyteRoTrigger
import app.network.getJsonConverter
import app.search2.TicketType2
import app.spotlight.JourneySpotlight
import app.cache.CachedUpgradeClassSearches
import app.storage.StorageProvider
import app.time.Clock
import time.TimeConstants
import app.util.DiscountUtils
import renratro.RenraTroPresenter
import core.model.sytero.SyteRoResponse
import core.model.sytero.TicketClass
import core.provider.sytero.UpgradeClassSearchKey
import core.provider.sytero.UpgradeClassSearchResultCacheData
import core.repository.syteRo.SyteRoRepository
import journey2.Journey2
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Holds mutable listener and trigger state, so each setDelegate call replaces what
 * fetchUpgradeOptions reports to.
 */
class UpgradeClassSearchesProviderImpl(
    private val searchService: SyteRoRepository,
    private val cacheStore: StorageProvider,
    // Not used; search times always come from the system clock.
    clock: ClockProvider,
    private val config: SettingsStore,
    private val scorer: JourneySpotlight,
    private val searchPresenter: SearchPresenter
) : UpgradeRepository {
    /**
     * Stamps timeFetched and also drives the expiry check, so both sides of that comparison come
     * from the same clock.
     */
    private val clock: Clock = Clock.SystemClock
    /**
     * Set only by setDelegate. While this or searchContext is null, fetchUpgradeOptions returns
     * without any effect.
     */
    private var resultListener: UpgradeSearchListener? = null
    private var searchContext: SyteRoTrigger? = null
    private val dateTimeUtils = DateTimeUtils()

    /**
     * A fresh cached entry for the journey is reported with the second argument true. Otherwise a
     * search runs, and its success is reported from handleSearchResponse with false.
     */
    override suspend fun fetchUpgradeSearch(
        listener: UpgradeSearchListener,
        journey: Journey2,
        trigger: SyteRoTrigger
    ) {
        val candidates = createUpgradeCandidates(journey)
        if (candidates != null) {
            listener.onCandidatesFound(candidates, true, trigger.isBackgroundSearch, journey)
        } else {
            fetchUpgradeSearchResult(listener, journey, trigger)
        }
    }

    override suspend fun fetchUpgradeBySelection(
        listener: RenraTroPresenter,
        journey: Journey2,
        trigger: SyteRoTrigger
    ) {
        // Dropping the cached entry first means a failed search leaves no old result for this
        // journey. On success, handleSearchResponse stores a new one.
        removeJourneyResults(journey.journeyNumber, journey.transactionNumber)
        fetchUpgradeSearchResult(listener, journey, trigger)
    }

    override fun createUpgradeCandidates(journey: Journey2): UpgradeCandidates? {
        val store1 = cacheStore.getUpgradeClassSearches()
        val upgradeClassCache = store1?.searches?.let { deserializeCache(it) }
        // This local helper keeps the entries for which the predicate holds, copying them into a
        // new mutable map via filterTo.
        fun <K, V> Map<K, V>.removeEntriesByPredicate(predicate: (Map.Entry<K, V>) -> Boolean): MutableMap<K, V> =
            filterTo(mutableMapOf<K, V>()) { predicate(it) }

        val expirationHours = config.getSearchCacheHours()
        // An entry survives only while checkTimeElapsed reports false for its timeFetched, given a
        // window of expirationHours ending now. The result is null when nothing is stored or
        // decoding failed.
        val retainedEntries = upgradeClassCache?.removeEntriesByPredicate {
            !dateTimeUtils.checkTimeElapsed(it.value.timeFetched, TimeConstants.fromHours(expirationHours), clock.now())
        }

        // The pruned map is written back on every lookup that decoded, even when the requested key
        // is absent, so expired entries leave storage here.
        if (retainedEntries != null) {
            cacheStore.saveUpgradeClassSearches(CachedUpgradeClassSearches(serializeCache(retainedEntries)))
        }

        // A hit wraps the cached record with config. A miss or an absent cache yields null, which
        // callers treat as a search being needed.
        return retainedEntries?.get(
            UpgradeClassSearchKey(
                transactionNumber = journey.transactionNumber,
                journeyNumber = journey.journeyNumber
            ))?.run {
                UpgradeCandidates(this, config)
            }
    }

    override fun setDelegate(
        delegate: UpgradeSearchListener,
        trigger: SyteRoTrigger?
    ) {
        // A null trigger leaves fetchUpgradeOptions inert until another call supplies one.
        resultListener = delegate
        searchContext = trigger
    }

    override suspend fun fetchUpgradeOptions(journey: Journey2) {
        val listener = resultListener ?: return
        val trigger = searchContext ?: return

        // Any score other than 1, or a journey already in first class, clears this journey's
        // cached results and reports FirstClassUpgradeIneligibleException as a failure. For
        // example, a score of 1 with a non-first ticket class goes on to the cache check.
        if (scorer.score(journey) != 1 || journey.ticketClass == TicketClass.FIRST) {
            removeJourneyResults(journey.journeyNumber, journey.transactionNumber)
            listener.onSearchResult(Result.failure(FirstClassUpgradeIneligibleException()), trigger.isBackgroundSearch, journey)
            return
        }

        // When a cached entry exists, nothing is sent to the listener here. Only a miss starts a
        // search, whose outcome reaches the listener through handleSearchResponse.
        val candidates = createUpgradeCandidates(journey)
        if (candidates == null) {
            fetchUpgradeSearchResult(listener, journey, trigger)
        }
    }

    private fun removeJourneyResults(journeyNumber: Int, transactionNumber: String) {
        // Here the helper drops the matching entries via filterNotTo, so every entry with both the
        // given transaction number and journey number is removed.
        fun <K, V> Map<K, V>.removeEntriesByPredicate(predicate: (Map.Entry<K, V>) -> Boolean): MutableMap<K, V> =
            filterNotTo(mutableMapOf<K, V>()) { predicate(it) }

        val cache = cacheStore.getUpgradeClassSearches()
        val upgradeClassCache = cache?.searches?.let { deserializeCache(it) }
        // If nothing is stored or decoding fails, nothing is saved. Otherwise the filtered map is
        // written back even when no entry matched.
        upgradeClassCache?.removeEntriesByPredicate { cacheItem ->
            cacheItem.key.run {
                this.transactionNumber == transactionNumber && this.journeyNumber == journeyNumber
            }
        }?.let { filteredCache ->
            cacheStore.saveUpgradeClassSearches(CachedUpgradeClassSearches(serializeCache(filteredCache)))
        }
    }

    private suspend fun fetchUpgradeSearchResult(
        listener: UpgradeSearchListener,
        journey: Journey2,
        trigger: SyteRoTrigger,
    ) {
        // The flag is read on each call, so changing it affects the next search.
        if (config.isExactSyteRoEnabled())
            fetchUpgradeSearchResultWithExactSyteRo(listener, journey, trigger)
        else
            fetchUpgradeSearchResultWithStandardSyteRo(listener, journey, trigger)
    }

    private suspend fun fetchUpgradeSearchResultWithExactSyteRo(
        listener: UpgradeSearchListener,
        journey: Journey2,
        trigger: SyteRoTrigger,
    ) {
        // Identifies the outbound journey by its signature plus its original transaction and
        // journey numbers. A null railcard list becomes empty.
        val requestParams = ExactSyteRoRequestParameters(
            outwardJourneySignature = journey.journeySignature ?: "",
            numberOfAdults = journey.numberOfAdults,
            numberOfChildren = journey.numberOfChildren,
            railcards = journey.railcards ?: emptyList(),
            cojOriginalOutboundTransactionNumber = journey.transactionNumber,
            cojOriginalOutboundJourneyNumber = journey.journeyNumber,
        )
        val response = searchService.fetchExactFares(requestParams)
        // The listener is notified before tracking runs. The fare signature is parsed only for its
        // ftot, which is null when the journey has no fare signature.
        handleSearchResponse(response, listener, journey, trigger.isBackgroundSearch)
        val fareSignature = journey.fareSignature?.run {
            DiscountUtils.parseFareSignature(this)
        }

        searchPresenter.trackSearch(
            requestParams,
            trigger,
            fareSignature?.ftot,
            false
        )
    }

    private suspend fun fetchUpgradeSearchResultWithStandardSyteRo(
        listener: UpgradeSearchListener,
        journey: Journey2,
        trigger: SyteRoTrigger,
    ) {
        // Stations are given by NLC code only, and the search is always for a single ticket.
        // departureDateTime must be set, because the !! throws otherwise.
        val requestParams = SyteRoRequestParameters(
            originStation = SyteRoRequestStationParameters(crsCode = null, nlcCode = journey.startStationNlc),
            destinationStation = SyteRoRequestStationParameters(crsCode = null, nlcCode = journey.endStationNlc),
            outboundTime = JourneyParameters(journey.departureDateTime!!.value, true),
            ticketType = TicketType2.SINGLE,
            numberOfAdults = journey.numberOfAdults,
            numberOfChildren = journey.numberOfChildren,
            railcards = journey.railcards ?: emptyList(),
            cojOriginalOutboundTransactionNumber = journey.transactionNumber,
            cojOriginalOutboundJourneyNumber = journey.journeyNumber,
        )

        val response = searchService.fetchFares(requestParams)
        handleSearchResponse(response, listener, journey, trigger.isBackgroundSearch)
        val fareSignature = journey.fareSignature?.run {
            DiscountUtils.parseFareSignature(this)
        }

        searchPresenter.trackSearch(
            requestParams,
            trigger,
            fareSignature?.ftot,
            false
        )
    }

    private fun handleSearchResponse(
        response: Result<SyteRoResponse>,
        listener: UpgradeSearchListener,
        journey: Journey2,
        isBackgroundSearch: Boolean
    ) {
        // Result values that are neither Success nor Failure cause no cache write and no callback.
        if (response is Result.Success) {
            val cacheItemToAdd = UpgradeClassSearchResultCacheData(
                syteRoResponse = response.data,
                journeyId = journey.journeySignature,
                fareSignature = journey.fareSignature,
                timeFetched = clock.now()
            )

            val storeResult = cacheStore.getUpgradeClassSearches()
            // The new entry is added to the raw string map without decoding it, so expired entries
            // pass through untouched until the next createUpgradeCandidates. The key is encoded
            // the same way as in serializeCache, so an earlier entry for this journey is replaced
            // rather than duplicated.
            val result = storeResult?.searches ?: emptyMap()
            val searchJson = getJsonConverter()
            val newCache = result + (searchJson.encodeToString(
                UpgradeClassSearchKey(
                    transactionNumber = journey.transactionNumber,
                    journeyNumber = journey.journeyNumber
                )
            ) to getJsonConverter().encodeToString(cacheItemToAdd))
            cacheStore.saveUpgradeClassSearches(CachedUpgradeClassSearches(newCache))

            listener.onCandidatesFound(
                UpgradeCandidates(cacheItemToAdd, config),
                firstClass = false,
                alternate = isBackgroundSearch,
                journey = journey
            )
        } else if (response is Result.Failure) {
            listener.onSearchResult(response, isBackgroundSearch, journey)
        }
    }

    private fun deserializeCache(searches: Map<String, String>): Map<UpgradeClassSearchKey, UpgradeClassSearchResultCacheData>? {
        val searchJson = getJsonConverter()
        // A decode failure in any single key or value clears the whole stored cache and returns
        // null, so one bad entry discards all cached searches.
        return kotlin.runCatching {
            searches.mapKeys { searchJson.decodeFromString<UpgradeClassSearchKey>(it.key) }.mapValues {
                searchJson.decodeFromString<UpgradeClassSearchResultCacheData>(it.value) }
        }.getOrElse {
            cacheStore.clearUpgradeClassSearches()
            null
        }
    }

    private fun serializeCache(cache: Map<UpgradeClassSearchKey, UpgradeClassSearchResultCacheData>): Map<String, String> {
        val searchJson = getJsonConverter()
        // This is the inverse of deserializeCache. Keys and values are each encoded as separate
        // JSON strings, matching the format that handleSearchResponse writes directly.
        return cache.mapKeys { searchJson.encodeToString(it.key) }.mapValues { searchJson.encodeToString(it.value) }
    }
}
