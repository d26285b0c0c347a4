/*
 * Pairs an optional location with the clock time it was fetched. Two events are equal when their
 * locations match and TimeUtils.equalsTime accepts their times. Hashing uses only the location, so
 * equal events get equal hashes.
 */
package app.location2

import app.model.codec.GeoLocation
import app.time.TimeUtils

public class LocationEvent(
    public val location: GeoLocation?,
    public val timeFetched: Double
) {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationEvent) return false
        if (location != other.location) return false
        if (!TimeUtils.equalsTime(timeFetched, other.timeFetched)) return false
        return true
    }

    public override fun hashCode(): Int {
        var result = location?.hashCode() ?: 0
        // Time is left out of the hash because equals compares it with a tolerance.
        result = 31 * result
        return result
    }

    public override fun toString(): String {
        val formattedTime = TimeUtils.format(timeFetched)
        return "LocationEvent(location=$location, timeFetched=$formattedTime)"
    }
}
