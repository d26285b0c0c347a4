/*
 * Resolves booking-horizon dates for an origin and destination pair, serving a remembered
 * in-memory result when the same four station codes are asked for again and otherwise serving the
 * locally cached response. A request for a new pair, or for a remembered pair older than two days,
 * starts a background coroutine that calls the remote API and replaces cachedHorizon, so the fresh
 * data only appears on a later call. The fields fetchJob, lastRequestKey and cachedHorizon are
 * shared between callers and the launched coroutines. The constructor sets the fallback response
 * on the response provider before any lookup can run.
 */
package app.booking2

import app.booking.Logger2
import app.booking.ui.BookingHorizon
import app.booking.ui.Result
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.network.NetworkRequestFailureReason
import dates.BookingDate
import com.soywiz.klock.days
import com.soywiz.klock.months
import kotlinx.coroutines.SupervisorJob
import app.network.getJsonConverter
import app.network2.ApiRepository
import app.network2.NetworkApiRepository
import app.provider.ApiResponseProviderImpl
import app.provider.ResponseSource
import app.ui.helpers.NavigationHelpers
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.parse
import core.model.BookingHorizonResponse
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * BookingHorizonProviderImpl - Allows lookup of BookingHorizon for ticket-buying for specified stations
 */
class BookingHorizonProviderImpl(
    configManager: ConfigManager,
    runnerContext: RunnerContextImpl,
    responseProvider: ApiResponseProviderImpl,
    networkRepository: NetworkApiRepository
) : BookingHorizonLookup, CoroutineScope {
    /**
     * Constructor arguments are kept under their interface types, and sessionData supplies the
     * account id used both as the request URL base and as the response cache key.
     */
    private val sessionData: SettingsStore = configManager
    private val horizonRepository: RunnerContext = runnerContext
    private val responseCache: ResponseSource = responseProvider
    private val remoteClient: ApiRepository = networkRepository

    /**
     * The clock stamps lastUpdated and is also read for the two-day staleness check, so both use
     * the same time source.
     */
    private val clock: TimeProvider = TimeProvider
    private val logger = Logger2("BookingHorizonProvider")
    /**
     * Being a SupervisorJob, the parent is not cancelled when one fetch coroutine fails, so later
     * fetches can still launch.
     */
    private val scope = SupervisorJob()
    private var fetchJob: Job? = null
    /**
     * Holds the URL of the latest launched request, which startFetch compares against to skip
     * duplicate in-flight requests.
     */
    private var lastRequestKey: String? = null
    /**
     * Remembers a single station pair only, so a lookup for a different pair makes the next fetch
     * replace it.
     */
    private var cachedHorizon: BookingHorizonForSelectedStations? = null

    init {
        // Provide a fallback value for the cached BookingHorizonResponse
        val fallbackDate = (DateTime(System.currentTimeMillis()) + 5.months).date.toString()
        val fallbackValue = BookingHorizonResponse(
            horizonDate = fallbackDate,
            extendedHorizonDate = fallbackDate,
            isAllowedForExtendedHorizonDate = false,
            excludedDates = emptyList(),
            restrictedDates = listOf("2021-12-25")
        )
        // Stored as JSON in the same BookingHorizonResponse shape that loadCachedHorizon decodes.
        responseProvider.fallbackValue = Json.encodeToString(fallbackValue)
    }

    /**
     * Coroutines launched by startFetch run on the runner context's dispatcher and are children of
     * the supervisor job.
     */
    override val coroutineContext: CoroutineContext
        get() = horizonRepository.dispatcher + scope

    override fun fetchHorizonForStations(
        originStationCrs: String?,
        originStationNlc: String?,
        destinationStationCrs: String?,
        destinationStationNlc: String?
    ): BookingHorizon {
        // Without an origin and a destination only the locally cached data is returned
        if ((originStationCrs != null || originStationNlc != null) &&
            (destinationStationCrs != null || destinationStationNlc != null)
        ) {
            // A match requires all four codes to be equal, with null only matching null, so
            // sending CRS once and NLC the next time counts as a different pair.
            val previousHorizonForSameStations = cachedHorizon
            // Start a background fetch of up-to-date data if we haven't already got it.
            if (previousHorizonForSameStations != null
                && originStationCrs == previousHorizonForSameStations.originStationCrs
                && originStationNlc == previousHorizonForSameStations.originStationNlc
                && destinationStationCrs == previousHorizonForSameStations.destinationStationCrs
                && destinationStationNlc == previousHorizonForSameStations.destinationStationNlc
            ) {
                val lastUpdateTime = previousHorizonForSameStations.lastUpdated
                val threshold = 2.days
                val currentTime = clock.now()
                // For example, data updated at 10:00 on one day is refreshed by a call at 10:01
                // two days later, while a call at 09:59 on that day is not.
                if (lastUpdateTime + threshold < currentTime) {
                    // start refresh
                    startFetch(
                        originStationCrs, originStationNlc,
                        destinationStationCrs, destinationStationNlc,
                        previousHorizonForSameStations
                    )
                }
                // Returned immediately even when a refresh was just started, so callers see stale
                // data until the refresh finishes.
                return previousHorizonForSameStations.bookingHorizon
            } else {
                // Request updated horizon dates for the selected stations
                startFetch(
                    originStationCrs, originStationNlc,
                    destinationStationCrs, destinationStationNlc,
                    null
                )
            }
        }
        // Reached when either side has no code at all, or right after starting a fetch for a new
        // pair, and reads only the response cache, never the network.
        return loadCachedHorizon()
    }

    /**
     * Construct a request URL for the booking horizon of the selected stations.
     * An NLC code takes precedence over a CRS code.
     */
    fun buildRequestUrl(
        originStationCrs: String?,
        originStationNlc: String?,
        destinationStationCrs: String?,
        destinationStationNlc: String?
    ): String {
        // NLC wins over CRS for each side, and an empty string counts as missing, so a side with
        // an empty NLC and a set CRS sends only the CRS parameter, while a side with neither sends
        // no parameter.
        val urlBuilder = NavigationHelpers.urlBuilderFrom(sessionData.getAccountId())
        if (originStationNlc != null && originStationNlc.isNotEmpty()) {
            urlBuilder.parameters.append("originStationNlc", originStationNlc)
        } else if (originStationCrs != null && originStationCrs.isNotEmpty()) {
            urlBuilder.parameters.append("originStationCrs", originStationCrs)
        }
        if (destinationStationNlc != null && destinationStationNlc.isNotEmpty()) {
            urlBuilder.parameters.append("destinationStationNlc", destinationStationNlc)
        } else if (destinationStationCrs != null && destinationStationCrs.isNotEmpty()) {
            urlBuilder.parameters.append("destinationStationCrs", destinationStationCrs)
        }
        return urlBuilder.buildString()
    }

    /**
     * Synchronized so the check of lastRequestKey and fetchJob and the assignment of the new job
     * happen as one step across calling threads.
     */
    @Synchronized
    fun startFetch(
        originStationCrs: String?,
        originStationNlc: String?,
        destinationStationCrs: String?,
        destinationStationNlc: String?,
        previousHorizonForSameStations: BookingHorizonForSelectedStations?
    ) {
        val requestUrl = buildRequestUrl(originStationCrs, originStationNlc, destinationStationCrs, destinationStationNlc)
        val prevFetch = fetchJob
        // An identical URL is skipped only while its job is still active, and a finished job with
        // the same URL is launched again.
        if (lastRequestKey == requestUrl && prevFetch != null && prevFetch.isActive) {
            // Skip if a request with the same parameters is already running
            return
        } else {
            lastRequestKey = requestUrl
            fetchJob = launch {
                if (prevFetch != null) {
                    prevFetch.cancel()
                    // Cancelling and then joining waits until the earlier job has ended before the
                    // new request is sent.
                    prevFetch.join()
                }
                // An eTag is sent only for a refresh of the same pair, so a new pair always asks
                // for a full response.
                val fetchResponse = remoteClient.fetch(requestUrl, previousHorizonForSameStations?.eTag)
                when (fetchResponse) {
                    is Result.Success -> {
                        val data = fetchResponse.data
                        val updatedHorizon = try {
                            val rsp = getJsonConverter().decodeFromString<BookingHorizonResponse>(data.json)
                            mapToHorizon(rsp)
                        } catch (ex: Throwable) {
                            logger.warn("Booking horizon parsing failed: $ex")
                            logger.logException(ex)
                            // A parse failure leaves cachedHorizon untouched and ends this
                            // coroutine without storing anything.
                            return@launch
                        }
                        // Stores the codes as the caller passed them, not as sent in the URL, so
                        // the equality check in fetchHorizonForStations finds this entry on the
                        // next call.
                        cachedHorizon = BookingHorizonForSelectedStations(
                            originStationCrs = originStationCrs,
                            originStationNlc = originStationNlc,
                            destinationStationCrs = destinationStationCrs,
                            destinationStationNlc = destinationStationNlc,
                            bookingHorizon = updatedHorizon,
                            lastUpdated = clock.now(),
                            eTag = data.headers["etag"]
                        )
                    }
                    is Result.Failure -> {
                        when (fetchResponse.reason) {
                            // Reaching this case requires an eTag to have been sent, which only
                            // happens when previousHorizonForSameStations is not null.
                            NetworkRequestFailureReason.NOT_MODIFIED -> {
                                // Consider this as a successful refresh so that we don't start repeated requests every loading period
                                // Renew lifetime, leave data unchanged
                                logger.debug("Extending lifetime of booking horizon cache after not modified response")
                                // Without a previous value nothing is stored, so the next lookup
                                // for this pair starts another fetch.
                                if (previousHorizonForSameStations == null) {
                                    val err = IllegalStateException("NotModified with no previousHorizonForSameStations")
                                    logger.logException(err)
                                } else {
                                    // Copies the previous entry with only lastUpdated renewed,
                                    // which restarts the two-day window while keeping the old
                                    // eTag.
                                    cachedHorizon = BookingHorizonForSelectedStations(
                                        originStationCrs = previousHorizonForSameStations.originStationCrs,
                                        originStationNlc = previousHorizonForSameStations.originStationNlc,
                                        destinationStationCrs = previousHorizonForSameStations.destinationStationCrs,
                                        destinationStationNlc = previousHorizonForSameStations.destinationStationNlc,
                                        bookingHorizon = previousHorizonForSameStations.bookingHorizon,
                                        lastUpdated = clock.now(),
                                        eTag = previousHorizonForSameStations.eTag
                                    )
                                }
                            }
                            else -> {
                                // Other failures leave cachedHorizon as it was, so a stale pair is
                                // retried on its next lookup and an unknown pair on any lookup
                                // once this job is no longer active.
                                logger.warn("Booking horizon request failed ${fetchResponse.reason} ${fetchResponse.errorResponse}")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Load the most recently fetched data from local storage, returning a default value if not available.
     */
    fun loadCachedHorizon(): BookingHorizon {
        val accountId = sessionData.getAccountId()
        // The account id is the cache key, so the cached response depends on the account only and
        // not on the stations asked for.
        val responseString = responseCache.getOrFetch(accountId)
        return try {
            val rsp = getJsonConverter().decodeFromString<BookingHorizonResponse>(responseString)
            mapToHorizon(rsp)
        } catch (ex: Throwable) {
            logger.warn("Booking horizon parsing failed: $ex")
            logger.logException(ex)
            // Retries once with refreshed data, but this second decode sits outside any try, so a
            // null refreshed string or a second parse failure is thrown to the caller.
            val refreshedString = responseCache.refreshAndGet(sessionData.getAccountId())
            val rsp = getJsonConverter().decodeFromString<BookingHorizonResponse>(refreshedString!!)
            mapToHorizon(rsp)
        }
    }

    /**
     * Any string not matching the pattern makes parse throw, and both callers wrap their first
     * call of this method in a try.
     */
    fun mapToHorizon(bookingHorizonResponse: BookingHorizonResponse): BookingHorizon {
        val sdf = DateFormat("yyyy-MM-dd")

        val excludedDates = bookingHorizonResponse.excludedDates.map { dateString ->
            sdf.parse(dateString).local.date
        }

        val restrictedDates = bookingHorizonResponse.restrictedDates.map { dateString ->
            sdf.parse(dateString).local.date
        }
        // The local value of each parsed time is reduced to its calendar date before wrapping it
        // in BookingDate.
        val horizonDate = sdf.parse(bookingHorizonResponse.horizonDate).local.date
        val extendedHorizonDate = sdf.parse(bookingHorizonResponse.extendedHorizonDate).local.date

        return BookingHorizon(
            horizonDate = BookingDate(horizonDate),
            extendedBookingHorizon = BookingDate(extendedHorizonDate),
            isAllowedForExtendedHorizonDate = bookingHorizonResponse.isAllowedForExtendedHorizonDate,
            excludedDates = excludedDates.map(::BookingDate),
            restrictedDates = restrictedDates.map(::BookingDate)
        )
    }

    /** Keep data about a [BookingHorizon] for a given set of stations. */
    data class BookingHorizonForSelectedStations(
        val originStationCrs: String?,
        val originStationNlc: String?,
        val destinationStationCrs: String?,
        val destinationStationNlc: String?,
        val bookingHorizon: BookingHorizon,
        val lastUpdated: DateTime,
        val eTag: String?
    )
}
