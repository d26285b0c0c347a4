/*
 * Caches the latest fix from a LocationSource together with the time it was fetched. The class is
 * itself the LocationConsumer handed to the source. requestLocation either answers from the cache,
 * or queues the caller as pending and launches at most one fetch coroutine. The source's
 * onLocation and onStale callbacks then notify pending and active consumers, and pending ones are
 * dropped after one delivery. The size of the active set controls the source subscription.
 */
package app.location2

import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.model.codec.GeoLocation
import app.stations.StationsSource
import app.time.Clock
import time.TimeConstants
import app.time.TimeUtils
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Combined location provider/consumer backed by [LocationSource].
 *
 * Notes:
 *  - Tracks a single in-flight fetch Job using a SupervisorJob-based CoroutineScope.
 *  - Separates "pending" consumers (awaiting next fix) from "active" consumers subscribed to updates.
 */
public class LocationProviderImpl(
    private val settings: SettingsStore,
    private val stationSource: StationsSource,
    private val locationSource: LocationSource,
    private val scopeHolder: RunnerContextImpl
) : LocationProvider, CoroutineScope, LocationConsumer {
    private val clock: Clock = Clock.SystemClock2
    /**
     * A SupervisorJob means a failed fetch coroutine does not cancel the scope or later fetches.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = scopeHolder.dispatcher + job

    /**
     * Cleared on stale or by clearLocation, after which locationWithin returns null.
     */
    private var lastLocation: LocationEvent? = null
    /**
     * Only markFetched sets this; isFetched and isIdle read it, and nothing here resets it.
     */
    private var stale: Boolean = false
    private var fetchJob: Job? = null

    private val pendingListeners: MutableSet<LocationConsumer> = mutableSetOf()
    private val activeListeners: MutableSet<LocationConsumer> = mutableSetOf()

    /**
     * The union of the two sets notifies a consumer in both sets only once; only pending consumers
     * are removed afterwards.
     */
    override fun onStale() {
        lastLocation = null
        (pendingListeners + activeListeners).forEach { consumer -> consumer.onStale() }
        pendingListeners.clear()
    }

    /**
     * The fix is stamped with clock.now() even when location is null, and consumers are notified
     * the same way as in onStale.
     */
    override fun onLocation(location: GeoLocation?) {
        lastLocation = LocationEvent(
            location = location,
            timeFetched = clock.now()
        )
        (pendingListeners + activeListeners).forEach { consumer -> consumer.onLocation(location) }
        pendingListeners.clear()
    }

    override fun register(listener: LocationListener) {
        locationSource.register(listener)
    }

    override fun isRunning(): Boolean = locationSource.isRunning()

    override fun locationWithin(maxAge: Int): GeoLocation? {
        val snapshot = lastLocation ?: return null
        val now = clock.now()
        val freshBy = TimeUtils.expiryTime(
            start = snapshot.timeFetched,
            startTime = 0,
            maxAge = TimeConstants.ThresholdValues.distanceFor(maxAge)
        )
        // The fix counts only while now is strictly before the expiry derived from maxAge through
        // distanceFor; a stored null location also yields null.
        return if (now < freshBy) snapshot.location else null
    }

    override fun isFetched(): Boolean = stale

    override fun markFetched() {
        stale = true
    }

    override fun removePending(consumer: LocationConsumer?) {
        pendingListeners.remove(consumer)
    }

    override fun isIdle(): Boolean = !stale && !isRunning()

    override fun addPending(consumer: LocationConsumer) {
        // Set.add returns false for duplicates, so only the first consumer added to an empty set
        // subscribes this provider to the source.
        if (activeListeners.add(consumer) && activeListeners.size == 1) {
            locationSource.subscribe(this)
        }
    }

    override fun isNearStation(stationTiploc: String?): Boolean? {
        val maxAge = settings.freshnessSeconds()

        val matchingStation = stationSource.getStations().stations
            .firstOrNull { station -> station.nlc == stationTiploc }
        val stationLocation = matchingStation?.location ?: return null
        val snapshotLocation = locationWithin(maxAge) ?: return null
        val milesFromStation = snapshotLocation.distanceTo(stationLocation)
        // The radius is converted from meters at 0.000621 miles each, so a 500 m setting needs a
        // distance under 0.3105.
        return milesFromStation < settings.nearbyRadiusMeters() * 0.000621 // meters to miles
    }

    override fun requestLocation(consumer: LocationConsumer?, maxAge: Int) {
        val fresh = locationWithin(maxAge)
        // A null consumer never takes the cache path, so it always reaches the fetch check.
        if (fresh != null && consumer != null) {
            consumer.onLocation(fresh)
        } else {
            if (consumer != null) {
                pendingListeners.add(consumer)
            }
            // Only one fetch at a time
            if (fetchJob?.isActive != true) {
                fetchJob = launch {
                    locationSource.requestFetch(this@LocationProviderImpl)
                }
            }
        }
    }

    override fun clearLocation() {
        lastLocation = null
    }

    override fun removeActive(consumer: LocationConsumer) {
        // The source is stopped only when a removal empties the active set; removing an absent
        // consumer does nothing.
        if (activeListeners.remove(consumer) && activeListeners.isEmpty()) {
            locationSource.stop()
        }
    }
}
