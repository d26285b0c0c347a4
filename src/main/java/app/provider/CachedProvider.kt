package app.provider

import app.booking.Logger2
import app.booking.ui.Result
import app.cache.CachedApiResponse
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.text.style.ResultHolder
import app.network2.ApiResponse
import app.cache.AppCache
import app.time.TimeUtils
import app.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.suspendCoroutine

/**
 * @param useStaleDataUntil - use this expiry of stale data should it not be possible to update it
 * before expiry - useful for covering network or response errors
 */
data class CacheValue<T>(
    val cachedApiResponse: CachedApiResponse,
    val value: T,
    val expiryDateTime: TimeUtils,
    var useStaleDataUntil: TimeUtils? = null
)

/**
 * Holds the parsed value in memory, seeded from storage at construction. Concurrent callers share
 * one fetch job.
 */
abstract class CachedProvider<T, DelegateType>(
    storage: AppCache,
    internal val parse: ((String) -> T),
    internal val apiService: RunnerContext,
    internal val listener: ResultHolder,
    internal val cacheKey: String,
    protected val config: ConfigManager
) : CoroutineScope {

    /**
     * The tag includes cacheKey so each provider's logs can be told apart.
     */
    internal val logger = Logger2("Provider_$cacheKey")
    override val coroutineContext: CoroutineContext
        get() = apiService.dispatcher + job
    internal val job = SupervisorJob()
    internal val clock = Clock.SystemClock2

    internal var fetchJob: Deferred<Result<T>>? = null
    /**
     * Delegates told of every freshly fetched value through updateDelegate.
     */
    internal val delegates = arrayListOf<DelegateType>()

    abstract val cacheTtl: Double
        get

    abstract val staleDuration: Double

    var cacheValue: CacheValue<T>? = null
        internal set

    init {
        // An entry that fails to parse is removed from storage rather than kept. useStaleDataUntil
        // always starts null.
        val cachedApiResponse = storage.getCachedApiResponse(cacheKey)
        when {
            cachedApiResponse == null -> logger.info("Initialising cache with empty value")
            else ->
                try {
                    cacheValue = CacheValue(
                        cachedApiResponse,
                        parse.invoke(cachedApiResponse.apiResponse),
                        TimeUtils(cachedApiResponse.expiryDateTime)
                    )
                    logger.info("Initialised cache from local storage")
                } catch (e: Exception) {
                    logger.warn("Failed to parse cached data on startup, clearing storage entry $e")
                    storage.removeKey(cacheKey)
                }
        }
    }

    /**
     * Waits for any pending calls then returns the value from cache once available, fetching
     * it if necessary - with multiple concurrent calls to retrieve the value only one remote fetch
     * will be made
     */
    open suspend fun resolve(): Result<T> {
        val cache = cacheValue
        return when {
            cache == null ->
                // If there isn't a cachedApiResponse, fetch from network
                awaitFetch()
            // Refetch only when expired and there is no stale window, or that window has also
            // passed. A failed update still returns the stale value, so Failure is returned only
            // when nothing was cached.
            cache.expiryDateTime.millis < clock.now() && (
                // Update the response to latest and return it
                cache.useStaleDataUntil == null || cache.useStaleDataUntil!!.millis < clock.now()) ->
                when (val result = awaitFetch()) {
                    is Result.Success -> result
                    is Result.Failure -> {
                        logger.warn("Update attempt failed. Returning stale data ${result.reason} ${result.exception}")
                        Result.Success(cache.value)
                    }
                }
            else ->
                // Return the cached value
                Result.Success(cache.value)
        }
    }

    /**
     * Empty by default, for subclasses to override.
     */
    open fun onCacheUpdated(value: T) {
    }

    abstract fun updateDelegate(
        cacheValue: T,
        delegate: DelegateType
    )

    abstract suspend fun fetchApiResponse(etag: String?): Result<ApiResponse>

    /**
     * Async fetch call the results from which can be used by multiple callers.
     * Uses a pending result to avoid overlapping fetches
     */
    private suspend fun awaitFetch(): Result<T> =
        fetchJob
            ?.takeIf { it.isActive }
            ?.also { logger.debug("Awaiting existing fetch job") }
            ?.await()
            ?: run {
                // Reached when there is no active job. Assigning it to fetchJob makes later
                // callers await this job instead of starting another.
                val asyncJob = async {
                    getNewJob()
                }
                fetchJob = asyncJob
                asyncJob.await()
            }

    /**
     * Applies the same expiry and stale-window rule as resolve, but starts the fetch without
     * waiting for or returning its result.
     */
    fun updateIfExpired() {
        val cache = cacheValue
        when {
            cache == null -> fetch()
            cache.expiryDateTime.millis < clock.now() -> when {
                cache.useStaleDataUntil == null || cache.useStaleDataUntil!!.millis < clock.now() ->
                    fetch()
            }
        }
    }

    private fun fetch() {
        // A job is started only when none exists or the last one has finished.
        if (fetchJob == null || fetchJob?.isActive == false) {
            fetchJob = async {
                getNewJob()
            }
        } else {
            logger.debug("updateIfExpired fetch job still active")
        }
    }
}
