/*
 * Serves station details from the app cache when a fresh entry exists, and otherwise launches a
 * FetchStationDetailsJob on its own IO scope. Both paths deliver through the notify tasks on the
 * main dispatcher to the single current delegate. pendingStationId tracks the one station being
 * fetched: a repeat request for it launches nothing, while a request for another station
 * overwrites it so the earlier job discards its result.
 */
package app.stationdetails

import app.booking.DateTimeUtils
import app.booking.Logger
import app.cache.AppCache
import app.concurrency.RunnerContext
import app.concurrency.RunnerContextImpl
import app.network.getJsonConverter
import app.network.stationdetails.NetworkStationDetailsRepository
import app.network.stationdetails.StationDetailsRepository
import toast.ToastServiceImpl
import app.storage.StorageProvider
import app.time.Clock
import time.TimeConstants
import toast.ToastService
import core.model.CachedStationDetailsResponse
import core.model.stationDetails.StationDetailsResponse
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString

/**
 * @private
 *
 * Provides a concrete implementation of [StationDetailsProvider].
 */
class StationDetailsProviderImpl(
    repository: NetworkStationDetailsRepository,
    storage: StorageProvider,
    runnerHandles: RunnerContextImpl,
    logger: ToastServiceImpl
) : StationDetailsProvider, CoroutineScope {

    internal val repository: StationDetailsRepository = repository

    internal val cache: AppCache = storage

    internal val runnerHandles: RunnerContext = runnerHandles

    internal val clock = Clock.SystemClock

    internal val logger: ToastService = logger

    /**
     * A SupervisorJob keeps one failed job from cancelling later fetches or notifications in this
     * scope.
     */
    internal val scope = SupervisorJob()

    override val coroutineContext: CoroutineContext = runnerHandles.ioDispatcher + scope

    /**
     * Set before a fetch job is launched and cleared by that job once it accepts its result.
     */
    internal var pendingStationId: String? = null

    /**
     * Replaced on each request; the notify tasks read it when they run, so callbacks go to
     * whichever delegate asked last.
     */
    internal var delegate: StationDetailsDelegate? = null

    internal val log = Logger(PROVIDER_NAME)

    private val timeUtils = DateTimeUtils()

    private val cacheDuration = TimeConstants.ThresholdValues.durationFor(1)

    override fun requestStationDetails(stationId: String, delegate: StationDetailsDelegate) {
        this.delegate = delegate
        val appCache = this.cache.getStationDetails()
        var cachedStationDetail: StationDetailsResponse? = null

        // Cache entries are JSON strings keyed by station ID, each holding a response and its
        // fetch time.
        appCache?.stationDetails?.get(stationId)?.let {
            // A cache entry that fails to decode is ignored and fetched again.
            val cachedDetails = it.let { serialized ->
                val deserialized = try {
                    getJsonConverter().decodeFromString<CachedStationDetailsResponse>(
                        serialized
                    )
                } catch (e: IllegalArgumentException) {
                    null
                } ?: return@let null

                val timeFetched = deserialized.timeFetched

                val now = clock.now()
                // The cached response is used only while checkTimeElapsed reports the cache
                // duration has not passed since timeFetched; otherwise it is treated as missing
                // and fetched again.
                if (!timeUtils.checkTimeElapsed(
                        timeFetched,
                        cacheDuration,
                        now
                    )
                ) {
                    deserialized.response
                } else {
                    null
                }
            }
            cachedStationDetail = cachedDetails
        }

        cachedStationDetail?.let { details ->
            val task = NotifySuccessTask(
                this,
                stationId,
                details
            )
            launch(runnerHandles.dispatcher) {
                task.run()
            }
        } ?: run {
            // A repeat request for the station already being fetched only swaps the delegate,
            // which the running job will notify.
            if (this.pendingStationId != stationId) {
                this.pendingStationId = stationId
                val task = FetchStationDetailsJob(
                    this,
                    stationId
                )
                // Runs on the provider's IO context; the job itself switches to the main
                // dispatcher to notify.
                launch {
                    task.run()
                }
            }
        }
    }

    companion object {
        internal const val PROVIDER_NAME = "StationDetailsProvider"
    }
}
