/*
 * Serves a value of type T decoded from a stored API response while that entry is unexpired, and
 * otherwise asks the network repository, passing the stored etag. A fresh body that decodes is
 * written back through the result holder with the maxAgeHours lifetime. When decoding or the
 * network fails, the code falls back to the stored body and rewrites it with a retry delay. Reason
 * 7 instead keeps the stored body under the new headers. Any stored body that fails to decode is
 * removed from the cache. Every instance reads and writes the same fixed key, whatever url or
 * serializer it is given.
 */
package provider.cache

import app.cache.AppCache
import app.cache.CachedApiResponse
import app.config.ConfigManager
import kotlinx.serialization.KSerializer
import app.network.getJsonConverter
import app.booking.ui.Result
import app.network2.NetworkApiRepository
import time.TimeConstants
import time.TimeConstants.ThresholdValues
import app.booking.DateTimeUtils
import app.booking.Logger2
import app.text.style.ResultHolder

internal class GenericCachedNetworkCallDataProviderImpl<T>(
    private val cache: AppCache,
    private val api: NetworkApiRepository,
    private val preferences: ConfigManager,
    private val dataStore: ResultHolder,
    private val url: String,
    private val serializer: KSerializer<T>
) : CachedDataSource<T> {
    /**
     * Fixed key, not derived from url, so all instances share one cache entry.
     */
    private val cacheKey = "CharitiesCache"
    private val clock = DateTimeUtils()
    private val maxAgeHours = ThresholdValues.hours(5)
    private val retryDelayHours = ThresholdValues.hours(1)
    private val logger = Logger2("GenericCachedNetworkCallDataProvider")

    override suspend fun fetch(): Result<T> {
        // Check cache
        val cached = cache.getCachedApiResponse(cacheKey)
        // Decodes the stored body; a decode failure here also removes the key from the cache.
        val parsed = cached?.let { parseCachedData(it.apiResponse, serializer, true) }

        // Stored data counts as fresh only if it decoded and its expiry is not earlier than the
        // clock's millis, compared as doubles; for example, an expiry of 1000 with a current time
        // of 999 passes.
        val canUseCached = cached != null &&
            parsed != null &&
            parsed !is Result.Failure &&
            cached.expiryDateTime >= clock.millis().toDouble()

        if (canUseCached && parsed != null && (parsed is Result.Success)) {
            return parsed
        }

        // Fetch from network
        return fetchApiResponse(url, cached?.etag, cached)
    }


    /**
     * The etag and cached come from the same stored entry, so a missing entry sends no etag.
     */
    private suspend fun fetchApiResponse(url: String, etag: String?, cached: CachedApiResponse?): Result<T> {


        return when (val result = api.fetch(url, etag)) {
            is Result.Success -> {
                val apiResponse = result.data
                // Decoded with isCachedResponse false, so a bad network body never evicts the
                // stored entry.
                val parsedResponse = parseCachedData(apiResponse.json, serializer, false)
                when (parsedResponse) {
                    is Result.Success -> {
                        // Store fresh response
                        dataStore.fromJson(
                            json = apiResponse.json,
                            cacheKey = cacheKey,
                            newEntryExpiryInHours = maxAgeHours,
                            headers = apiResponse.headers
                        )
                        parsedResponse
                    }

                    else -> {
                        // Failed to parse, store and fallback to the old cache
                        cached?.let {
                            // Rewrites the old entry with a retry delay and returns its decode;
                            // with no stored entry, the network decode failure is returned
                            // instead.
                            dataStore.storeResponse(
                                response = it,
                                cacheKey = cacheKey,
                                newEntryExpiryInHours = maxAgeHours,
                                retryInMs = TimeConstants(retryDelayHours)
                            )
                            parseCached(cached)
                        } ?: parsedResponse
                    }
                }
            }


            is Result.Failure -> {
                // Reason code 7: reuse the cached body with the new headers
                if (result.reason == 7 && cached != null) {
                    dataStore.fromJson(
                        json = cached.apiResponse,
                        cacheKey = cacheKey,
                        newEntryExpiryInHours = maxAgeHours,
                        headers = result.headers
                    )
                    parseCached(cached)
                } else {
                    if (cached != null) {
                        // Any other failure with a stored entry serves the stale data and sets a
                        // retry delay.
                        dataStore.storeResponse(
                            response = cached,
                            cacheKey = cacheKey,
                            newEntryExpiryInHours = maxAgeHours,
                            retryInMs = TimeConstants(retryDelayHours)
                        )
                        parseCached(cached)
                    } else {
                        // With no stored entry, the failure carries the network exception with
                        // reason 4, the same code used for decode failures.
                        Result.failure(result.exception, 4)
                    }
                }
            }

        }
    }

    private fun parseCached(
        cached: CachedApiResponse
    ): Result<T> = parseCachedData(cached.apiResponse, serializer, isCachedResponse = true)

    private fun parseCachedData(
        data: String,
        serializer: KSerializer<T>,
        isCachedResponse: Boolean
    ): Result<T> {
        return try {
            val json = getJsonConverter().decodeFromString(serializer, data)
            Result.Success(json)
        } catch (t: Throwable) {
            val error = ParsingException(t)
            logger.logException(error)
            if (isCachedResponse) {
                // Only stored bodies are evicted, so later fetches go to the network without an
                // etag; the current call still passes its in-memory copy on.
                cache.removeKey(cacheKey)
            }
            Result.failure(t, 4)
        }
    }


    /**
     * Wraps the decode error for logging only; the returned failure carries the original
     * throwable.
     */
    private class ParsingException(cause: Throwable) : Exception("Parsing of Data failed: $cause", cause)

}
