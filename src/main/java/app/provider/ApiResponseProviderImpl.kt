/*
 * Serves a cached API response string stored under one cache key and returns the cached or
 * fallback value at once. When the entry is missing or past its expiry, it also starts a
 * background fetch without waiting for it. Fetches run on the runner context's dispatcher under a
 * supervisor job. A flag is checked and set before launching, so calls made while a fetch is
 * pending do not launch another. On success the callback gets the new body. On a not-modified
 * failure the callback refreshes the existing entry, and any other failure makes it store the
 * current entry with the retry delay.
 */
package app.provider

import app.booking.ui.Result
import app.booking.DateTimeUtils
import app.cache.AppCache
import app.cache.CachedApiResponse
import app.concurrency.RunnerContext
import app.network2.ApiRepository
import app.network2.NetworkApiRepository
import app.text.style.ResultHolder
import app.analytics2.AnalyticsEventName
import time.TimeConstants
import time.TimeConstants.ThresholdValues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Uses the given fallback value until the first fetch has been completed.
 * If the fetch fails the api response will remain the fallback value until a
 * retry succeeds
 */
class ApiResponseProviderImpl(
    private val cache: AppCache,
    private val apiService: RunnerContext,
    networkRepository: NetworkApiRepository,
    private val callback: ResultHolder,
    private val cacheKey: String,
    var fallbackValue: String = "",
    private val cacheTtl: Double = ThresholdValues.hours(2),
    private val retryDelay: Double = ThresholdValues.minutes(30)
) : CoroutineScope, ResponseSource {

    /**
     * The SupervisorJob keeps one failed fetch from cancelling the scope for later ones.
     */
    override val coroutineContext: CoroutineContext
        get() = apiService.dispatcher + job

    private val remoteSource: ApiRepository = networkRepository
    private val job = SupervisorJob()
    private val mutex = DateTimeUtils()
    /**
     * Cleared as soon as the fetch returns, before the callback handles the result.
     */
    private var fetchInProgress: Boolean = false

    /**
     * With nothing cached, this builds an entry from fallbackValue, stamped with the current time
     * and a blank etag.
     */
    val cacheEntry: CachedApiResponse
        get() =
            cache.getCachedApiResponse(cacheKey)
                ?: CachedApiResponse(fallbackValue, System.currentTimeMillis().toDouble(), "")

    override fun getOrFetch(url: String): String {
        val cached = cache.getCachedApiResponse(cacheKey)

        // Expiry is compared with the current epoch millis as a Double, so an expiry of 1000.0
        // checked at 1001.0 starts a fetch.
        if (cached == null || cached.expiryDateTime < System.currentTimeMillis().toDouble()) {
            // The stored etag lets the remote answer not-modified; a missing entry sends null.
            val etag = cached?.etag

            if (!fetchInProgress) {
                fetchInProgress = true
                launch {
                    val result = remoteSource.fetch(url, etag)
                    fetchInProgress = false
                    when (result) {
                        is Result.Success -> {
                            callback.fromJson(result.data.json, cacheKey, cacheTtl, result.data.headers)
                        }
                        is Result.Failure -> when (result.reason) {
                            AnalyticsEventName.HTTP_NOT_MODIFIED -> callback.refreshCachedResponse(
                                cacheEntry,
                                cacheKey,
                                cacheTtl,
                                result.headers
                            )
                            else -> callback.storeResponse(cacheEntry, cacheKey, cacheTtl, TimeConstants(retryDelay))
                        }
                    }
                }
            }
        }
        // Returns the value read before any fetch, so a fetched result only shows on a later call.
        return cached?.apiResponse ?: fallbackValue
    }

    override fun refresh(url: String) {
        // The entry is removed even when a fetch is already running and no new fetch starts.
        cache.removeKey(cacheKey)
        if (!fetchInProgress) {
            fetchInProgress = true
            launch {
                // Fetches without an etag, since the entry was just removed.
                val result = remoteSource.fetch(url, null)
                fetchInProgress = false
                when (result) {
                    is Result.Success -> {
                        callback.fromJson(result.data.json, cacheKey, cacheTtl, result.data.headers)
                    }
                    is Result.Failure -> when (result.reason) {
                        AnalyticsEventName.HTTP_NOT_MODIFIED -> callback.refreshCachedResponse(
                            cacheEntry,
                            cacheKey,
                            cacheTtl,
                            result.headers
                        )
                        else -> callback.storeResponse(cacheEntry, cacheKey, cacheTtl, TimeConstants(retryDelay))
                    }
                }
            }
        }
    }

    override fun refreshAndGet(url: String): String? {
        refresh(url)
        // Returns the fallback immediately, not the result of the refresh.
        return fallbackValue
    }
}
