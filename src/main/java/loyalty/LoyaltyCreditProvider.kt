/*
 * Keeps loyalty credit as a timestamped JSON entry in the app cache and delivers reward claims to
 * one registered callback. Credit reads go through getCachedCredit, which decodes the entry and
 * drops it when it fails to parse or its isWithinRange check passes. On a miss, getCredit waits
 * for updateLoyaltyCreditResponse, while getCreditOrRefreshInBackground launches that refresh and
 * returns null. Reward claims run as coroutines in the provider's own scope. The stored reward and
 * the delegate are guarded by the instance monitor, so a getRewardAndSetDelegate caller either
 * gets the stored reward or has its delegate notified when a later claim finishes.
 */
package loyalty

import app.booking.ui.Result
import app.network.getJsonConverter
import app.booking.DateTimeUtils
import app.booking.Logger2
import core.model.CachedLoyaltyCreditResponse
import core.model.loyalty.LoyaltyCreditResponse
import core.model.loyalty.LoyaltyRewardResponse
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeSpan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.storage.StorageProvider
import app.loyalty.LoyaltyCreditRepository
import app.loyalty.LoyaltyRewardRepository
import app.loyalty.NetworkLoyaltyCreditRepository
import app.loyalty.NetworkLoyaltyRewardRepository
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.cache.AppCache
import app.time.Clock
import time.TimeConstants
import kotlin.coroutines.CoroutineContext

class LoyaltyCreditProvider internal constructor(
    sessionProvider: RunnerContextImpl,
    cache: StorageProvider,
    repository: NetworkLoyaltyCreditRepository,
    rewardRepository: NetworkLoyaltyRewardRepository,
) : LoyaltyCreditStore, CoroutineScope {
    private val sessionProvider: RunnerContext = sessionProvider
    private val cache: AppCache = cache
    private val repository: LoyaltyCreditRepository = repository
    private val rewardRepository: LoyaltyRewardRepository = rewardRepository
    private val clock: Clock = Clock.SystemClock2
    private val dateTimeUtils = DateTimeUtils()
    private val logger = Logger2("LoyaltyCreditProvider")
    /**
     * Despite its name this is a SupervisorJob joined into coroutineContext, so one failed launch
     * does not cancel the others started from this provider.
     */
    private val ioDispatcher = SupervisorJob()

    /**
     * Rebuilt on each access from sessionProvider.ioDispatcher plus the job, and every launch
     * here runs in it.
     */
    override val coroutineContext: CoroutineContext
        get() = sessionProvider.ioDispatcher.plus(ioDispatcher)

    /**
     * Volatile because getReward and clearReward touch it without the lock, while claim coroutines
     * write it under the lock on a dispatcher thread.
     */
    @Volatile
    private var rewardResponse: LoyaltyRewardResponse? = null

    /**
     * Volatile since setRewardDelegate writes it without the lock; the claim coroutine reads it
     * under the lock when notifying.
     */
    @Volatile
    private var rewardDelegate: LoyaltyRewardCallback? = null

    /**
     * On success it caches the data wrapped with clock.now() as its fetch time, which
     * getCachedCredit checks later, and returns the data. On failure it only logs and returns
     * null, leaving any existing cache entry untouched.
     */
    override suspend fun updateLoyaltyCreditResponse(): LoyaltyCreditResponse? {
        return when (val result = repository.getLoyaltyCredit()) {
            is Result.Success -> {
                val jsonConverter = getJsonConverter()
                cache.put(
                    LOYALTY_CREDIT_CACHE_KEY,
                    jsonConverter.encodeToString(CachedLoyaltyCreditResponse(clock.now(), result.data)),
                )
                result.data
            }
            is Result.Failure -> {
                logger.warn("Failed to get loyalty credit")
                null
            }
        }
    }

    /**
     * Never waits. On a miss it returns null at once, and the launched refresh only fills the
     * cache for a later call.
     */
    override fun getCreditOrRefreshInBackground(): LoyaltyCreditResponse? {
        val response = getCachedCredit()
        if (response == null) {
            launch {
                updateLoyaltyCreditResponse()
            }
        }
        return response
    }

    /**
     * Shares the monitor with the claim coroutine. If a reward is already stored it is returned
     * and the delegate is not registered; otherwise the delegate is saved and null is returned, so
     * a claim finishing afterwards reaches it.
     */
    @Synchronized
    override fun getRewardAndSetDelegate(loyaltyRewardDelegate: LoyaltyRewardCallback): LoyaltyRewardResponse? =
        rewardResponse ?: run {
            rewardDelegate = loyaltyRewardDelegate
            null
        }

    /**
     * Suspends only on a cache miss, then returns what the network fetch gives, which is null on
     * failure.
     */
    override suspend fun getCredit(): LoyaltyCreditResponse? = getCachedCredit() ?: updateLoyaltyCreditResponse()

    /**
     * Passing null detaches the callback; a claim finishing afterwards still stores its result for
     * getReward.
     */
    override fun setRewardDelegate(delegate: LoyaltyRewardCallback?) {
        rewardDelegate = delegate
    }

    /**
     * Does not stop a claim in flight, which may store a new reward after this call.
     */
    override fun clearReward() {
        rewardResponse = null
    }

    override fun fetchLoyaltyCreditReward(
        outboundJourneyOptionToken: String,
        outboundTicketOptionToken: String,
        inboundJourneyOptionToken: String?,
        inboundTicketOptionToken: String?,
    ) {
        // The call returns immediately; the outcome reaches callers only through rewardResponse
        // and the delegate.
        launch {
            when (
                val result = rewardRepository.claimReward(
                    outboundJourneyOptionToken = outboundJourneyOptionToken,
                    outboundTicketOptionToken = outboundTicketOptionToken,
                    inboundJourneyOptionToken = inboundJourneyOptionToken,
                    inboundTicketOptionToken = inboundTicketOptionToken
                )
            ) {
                is Result.Success -> {
                    // Storing and notifying under one lock means getRewardAndSetDelegate cannot
                    // register a delegate between the two steps and miss the notification.
                    synchronized(this@LoyaltyCreditProvider) {
                        rewardResponse = result.data
                        rewardDelegate?.onRewardLoaded(result.data)
                    }
                }
                is Result.Failure -> {
                    // A failed claim also wipes any earlier reward, so getReward returns null
                    // afterwards.
                    synchronized(this@LoyaltyCreditProvider) {
                        rewardResponse = null
                        rewardDelegate?.onRewardError()
                    }
                }
            }
        }
    }

    override fun getReward(): LoyaltyRewardResponse? = rewardResponse

    /**
     * Returns null when no entry exists. On a hit it compares the wrapper's timeFetched with
     * clock.now() through isWithinRange, using a duration(10) span. When that yields true the
     * entry is removed and null is returned; otherwise the wrapped response is returned.
     */
    private fun getCachedCredit(): LoyaltyCreditResponse? {
        val json = cache.get(LOYALTY_CREDIT_CACHE_KEY)
        if (json != null) {
            return try {
                val cachedLoyaltyCreditResponse =
                    getJsonConverter().decodeFromString<CachedLoyaltyCreditResponse>(json)

                val threshold = TimeConstants.ThresholdValues.duration(10)
                val isExpired =
                    dateTimeUtils.isWithinRange(
                        startMillis = DateTime(cachedLoyaltyCreditResponse.timeFetched),
                        endMillis = TimeSpan(threshold),
                        targetMillis = DateTime(clock.now())
                    )
                if (isExpired) {
                    cache.remove(LOYALTY_CREDIT_CACHE_KEY)
                    null
                } else {
                    cachedLoyaltyCreditResponse.loyaltyCreditResponse
                }
            } catch (ex: Exception) {
                logger.warn("Parsing failed: $ex")
                logger.recordException(ex)
                cache.remove(LOYALTY_CREDIT_CACHE_KEY)
                null
            }
        }
        return null
    }

    companion object {
        /**
         * The single key that updateLoyaltyCreditResponse writes and getCachedCredit reads and
         * removes.
         */
        internal const val LOYALTY_CREDIT_CACHE_KEY = "loyaltyCreditCacheKey"
    }
}
