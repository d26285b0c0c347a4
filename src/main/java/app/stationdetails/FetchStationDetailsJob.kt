/*
 * Fetches details for one station on the provider's scope and drops the result if the provider's
 * pending station has changed meanwhile. On success it posts a success notification to the main
 * dispatcher and merges the response, stamped with its fetch time, into the serialized
 * station-details cache; on failure it posts a failure notification. It reads and clears the
 * provider's pendingStationId, so the provider must set that field before launching it.
 */
package app.stationdetails

import app.booking.ui.Result
import app.cache.CachedStationDetails
import app.network.getJsonConverter
import core.model.CachedStationDetailsResponse
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString

/**
 * @private
 *
 * Provides a class to fetch and cache station details.
 *
 * Logs the result and notifies the delegate on the main thread. Successfully fetched details
 * are also cached. Results for a station that is no longer pending are ignored.
 */
internal class FetchStationDetailsJob(
    private val provider: StationDetailsProviderImpl,
    private val stationId: String
) {

    /**
     * Fetches the station details, deferring the result to the main thread.
     */
    suspend fun run() {
        val result = this.provider.repository.fetchDetails(stationId)
        // A request for another station overwrote pendingStationId, so this stale result is
        // neither delivered nor cached.
        if (this.provider.pendingStationId != stationId) {
            return
        }
        // Clearing lets a later request for the same station start a new fetch instead of being
        // treated as in flight.
        this.provider.pendingStationId = null
        val runnerHandles = this.provider.runnerHandles
        val log = this.provider.log
        val logger = this.provider.logger
        // Any other result type falls through with no callback, after pendingStationId has already
        // been cleared.
        if (result is Result.Success) {
            val logMessage = "Successfully fetched station details for $stationId"
            logger.show(logMessage)
            log.debug(logMessage)
            val response = result.data
            val task = NotifySuccessTask(
                provider,
                stationId,
                response
            )
            // The delegate callback runs on the main dispatcher while caching below continues on
            // the IO context.
            provider.launch(runnerHandles.dispatcher) {
                task.run()
            }

            // The stored fetch time is what the provider later checks against its cache duration
            // to decide freshness.
            val preSerialized = CachedStationDetailsResponse(
                stationId,
                response,
                this.provider.clock.now()
            )
            val serialized = getJsonConverter().encodeToString(preSerialized)
            val pair = stationId to serialized
            val appCache = this.provider.cache
            // Drops any old entry for this station so the new pair is the only one under that key.
            val existingStationDetails = appCache.getStationDetails()?.stationDetails?.let { details ->
                details.filterNot { entry -> entry.key == stationId }
            }
            // With no existing cache the map holds just this station, as stationId to serialized.
            val existingDetailsWithPair = (existingStationDetails ?: emptyMap()) + pair
            if (existingDetailsWithPair.isNotEmpty()) {
                val cachedDetails = CachedStationDetails(
                    existingDetailsWithPair
                )
                appCache.saveStationDetails(cachedDetails)
            }

        } else if (result is Result.Failure) {
            val reason = result.reason
            val logMessage =
                "Failed to fetch station details for ${stationId} with reason: ${reason}"
            logger.show(logMessage)
            log.debug(logMessage)
            val task = NotifyFailureTask(
                provider,
                stationId
            )
            // Failures are not cached, so the next request for this station fetches again.
            provider.launch(runnerHandles.dispatcher) {
                task.run()
            }
        }
    }
}
