/*
 * Contract for location: lifecycle listeners, a cached fix limited by age, a fetched flag, pending
 * and active consumer sets, fetch requests, and a station proximity check that can answer unknown.
 */
package app.location2

import app.model.codec.GeoLocation

public interface LocationProvider {
    public fun register(listener: LocationListener)

    public fun isRunning(): Boolean

    public fun locationWithin(maxAge: Int): GeoLocation?

    public fun isFetched(): Boolean

    public fun markFetched()

    public fun removePending(consumer: LocationConsumer?)

    public fun isIdle(): Boolean

    public fun addPending(consumer: LocationConsumer)

    /**
     * In the shown implementation, null means no station matched, the station has no location, or
     * no fix is fresh enough.
     */
    public fun isNearStation(stationTiploc: String?): Boolean?

    public fun requestLocation(consumer: LocationConsumer?, maxAge: Int)

    public fun clearLocation()

    public fun removeActive(consumer: LocationConsumer)

    /** True while location is not permitted, so permission must be asked for first. */
    public fun needsLocationPermission(): Boolean = !isRunning()
}
