/*
 * Fetches a fresh response for a CachedProvider and turns the outcome into the cached state and
 * the returned result. getNewJob passes the stored etag to fetchApiResponse and stops early if its
 * coroutine was cancelled meanwhile. On success it parses, replaces cacheValue and notifies
 * listeners. On a not-modified reply it renews the existing entry's expiry and keeps its value,
 * and on other failures it extends how long stale data may be served. At the end it clears
 * fetchJob only if that still refers to the running coroutine.
 */
package app.provider

import app.callbacks2.DelayCategory
import app.time.TimeUtils
import app.booking.ui.Result as ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

private fun <T, DelegateType> CachedProvider<T, DelegateType>.handleSuccessResponse(freshValue: T) {
    // Delegates are updated in a separate coroutine tied to job, so getNewJob returns without
    // waiting for them, and cancelling job also cancels notifications not yet run.
    CoroutineScope(apiService.dispatcher + job).launch {
        if (delegates.size > 0) {
            // Iterates over a copied list, so delegates added or removed during updates do not
            // disturb this loop.
            val delegates = delegates.toList()
            logger.debug("Notifying ${delegates.size} delegates")
            delegates.forEach { delegate ->
                updateDelegate(freshValue, delegate)
            }
        }
    }
}

@Suppress("NestedBlockDepth", "LongMethod", "ComplexMethod")
internal suspend fun <T, DelegateType> CachedProvider<T, DelegateType>.getNewJob(): ApiResult<T> {
    // Null when nothing is cached, in which case the fetch carries no etag to compare against.
    val lastEtag = cacheValue?.cachedApiResponse?.etag
    logger.debug("Starting fetch etag: $lastEtag")
    val result = fetchApiResponse(lastEtag)

    // A cancelled fetch leaves cacheValue untouched and reports a CancellationException as the
    // failure.
    if (!coroutineContext.isActive) {
        return ApiResult.failure(CancellationException("Job not active"))
    }

    val newResult: ApiResult<T> = when (result) {
        is ApiResult.Success -> run success@{
            // Read before parsing, so the catch branch extends the entry that existed before this
            // fetch.
            val currentValue = cacheValue
            val freshValue = try {
                val parsedValue = parse(result.data.json)
                val cachedResponse = listener.fromJson(result.data.json, cacheKey, staleDuration, result.data.headers)
                // cacheValue is replaced only after both parse and fromJson succeed, so a throw in
                // either keeps the old entry.
                cacheValue = CacheValue(cachedResponse, value = parsedValue, expiryDateTime = TimeUtils(cachedResponse.expiryDateTime))
                parsedValue
            } catch (ex: Exception) {
                logger.logException(ex, extraAttributes = mapOf("cacheKey" to cacheKey))
                // Lets the previous value keep being served for cacheTtl from now; nothing happens
                // if no entry exists.
                currentValue?.useStaleDataUntil = TimeUtils(clock.now().plus(cacheTtl))
                return@success ApiResult.failure(ex, DelayCategory.PARSE_ERROR)
            }

            logger.debug("Successfully updated cache")
            // onCacheUpdated runs synchronously before the asynchronous delegate notifications are
            // launched.
            onCacheUpdated(freshValue)
            handleSuccessResponse(freshValue)
            ApiResult.Success(freshValue)
        }
        is ApiResult.Failure -> {
            when (result.reason) {
                // A not-modified reply has no new body, so the parsed value is reused and only the
                // response metadata and expiry are refreshed.
                DelayCategory.DELAY_NOT_MODIFIED -> {
                    val headers = result.headers
                    val currentValue = cacheValue
                    logger.debug("Extending lifetime of cache after not modified response")
                    // Not-modified with nothing cached is inconsistent, so it is logged and
                    // reported as ILLEGAL_STATE.
                    if (currentValue == null) {
                        val exception = IllegalStateException("NotModified with no etag")
                        logger.logException(exception, extraAttributes = mapOf("cacheKey" to cacheKey))
                        ApiResult.failure(exception, DelayCategory.ILLEGAL_STATE)
                    } else {
                        val cachedApiResponse = listener.refreshCachedResponse(currentValue.cachedApiResponse, cacheKey, staleDuration, headers)
                        val modifiedValue = CacheValue(
                            cachedApiResponse = cachedApiResponse,
                            value = currentValue.value,
                            expiryDateTime = TimeUtils(cachedApiResponse.expiryDateTime)
                        )

                        cacheValue = modifiedValue
                        ApiResult.Success(currentValue.value)
                    }
                }
                else -> {
                    val currentValue = cacheValue
                    logger.warn("Cache update request failed ${result.reason} ${result.exception}")
                    // As with parse errors, stale data stays usable for another cacheTtl.
                    currentValue?.useStaleDataUntil = TimeUtils(clock.now().plus(cacheTtl))

                    ApiResult.Failure(result.exception, result.reason, result.headers, result.errorResponse)
                }
            }
        }
    }

    // Compares against this coroutine's own Job, so a newer fetch assigned to fetchJob meanwhile
    // is not cleared.
    if (fetchJob == coroutineContext[Job]) {
        fetchJob = null
    }
    return newResult
}
