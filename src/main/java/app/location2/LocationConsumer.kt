/*
 * Callbacks for a location fix or for a stale location.
 */
package app.location2

import app.model.codec.GeoLocation

public interface LocationConsumer {
    public fun onStale()
    public fun onLocation(location: GeoLocation?)
}
