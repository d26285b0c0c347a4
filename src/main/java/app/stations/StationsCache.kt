/*
 * Supplies the station list through CachedProvider under the key StationsCache, parsing with
 * StationsParser and refreshing from the configured stations URL. When the cache holds no value,
 * it parses the stations JSON from storage once and keeps that result in allStations. It also
 * keeps a name-sorted list of only the SilverSeek stations. That list is rebuilt on every cache
 * update and is built on first request if no update has happened yet.
 */
package app.stations

import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.network2.NetworkApiRepository
import app.booking.ui.Result
import app.network2.ApiResponse
import app.provider.CachedProvider
import app.storage.StorageProvider
import app.text.style.ResultHolder
import core.model.Station
import core.model.StationsResponse
import time.TimeConstants

class StationsCache(
    private val stationsApi: StorageProvider,
    runnerContext: RunnerContextImpl,
    resultHolder: ResultHolder,
    private val remoteSource: NetworkApiRepository,
    configManager: ConfigManager,
) :
    CachedProvider<StationsResponse, AccountView>(
        storage = stationsApi,
        parse = StationsParser,
        apiService = runnerContext,
        listener = resultHolder,
        cacheKey = "StationsCache",
        config = configManager
    ),
    StationsSource {
    /**
     * Holds the storage copy; it is set once and never replaced by network data.
     */
    private var allStations: StationsResponse? = null
    /**
     * This is only assigned by filterSilverSeek; reading it before that throws, so
     * getSilverSeekStations checks isInitialized first.
     */
    private lateinit var silverSeekStations: StationsResponse

    /**
     * staleDuration is this 2-hour value, while cacheTtl is the 30-second one.
     */
    private val softTtl = TimeConstants.hours(2)
    private val hardTtl = TimeConstants.seconds(30)

    override fun getStations(): StationsResponse {
        // Expiry is checked on every call before the value is read; if cacheValue or its value is
        // null, the storage copy is returned instead.
        updateIfExpired()
        return cacheValue?.value ?: loadStations()
    }

    /**
     * Fetches the stations data from the remote source.
     */
    override suspend fun fetchApiResponse(version: String?): Result<ApiResponse> {
        // version is passed through as given, including null.
        return remoteSource.fetch(config.getStationsUrl(), version)
    }

    override val cacheTtl: Double get() = hardTtl
    override val staleDuration: Double get() = softTtl

    override fun updateDelegate(diskRef: StationsResponse, accountView: AccountView) {
        // diskRef is not used; the view is only told that data is ready.
        accountView.onDataReady()
    }

    override fun onCacheUpdated(diskRef: StationsResponse) {
        filterSilverSeek(response = diskRef)
    }

    /**
     * Storage is read and parsed only while allStations is null; after that, the same instance is
     * returned.
     */
    private fun loadStations(): StationsResponse =
        allStations ?: run {
            val stationsJson: String = stationsApi.getStationsJson()
            val loadedStations = StationsParser.invoke(json = stationsJson)
            allStations = loadedStations
            return@run loadedStations
        }

    fun getSilverSeekStations(): StationsResponse {
        return when {
            ::silverSeekStations.isInitialized -> silverSeekStations
            else -> {
                // filterSilverSeek assigns the field as a side effect, which is why the field can
                // be returned on the next line.
                filterSilverSeek(response = getStations())
                return silverSeekStations
            }
        }
    }

    private fun filterSilverSeek(response: StationsResponse) {
        // Replaces the whole list on each call, keeping stations where isSilverSeekStation is
        // true, ordered by name.
        silverSeekStations = StationsResponse(
            stations = response.stations
                .filter(predicate = Station::isSilverSeekStation)
                .sortedWith(comparator = NameComparator())
        )
    }

    internal class NameComparator : Comparator<Station> {
        /**
         * compareValues uses natural String order and puts a null name before any non-null one.
         */
        override fun compare(o1: Station, o2: Station): Int = compareValues(o1.name, o2.name)
    }
}
