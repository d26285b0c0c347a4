package app.model.codec

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Location
 *
 * @param latDeg the latitude in degrees
 * @param lonDeg the longitude in degrees
 */
class GeoLocation(val latDeg: Double, val lonDeg: Double) {
    /**
     * @param secondLocation location to measure distance to
     * @return distance in miles
     */
    fun distanceTo(secondLocation: GeoLocation): Double {
        // haversine formula
        val radius = 3958.8 // miles
        val diffLat = latRad - secondLocation.latRad
        val diffLon = lonRad - secondLocation.lonRad
        val a = sin(diffLat / 2).pow(2) +
            sin(diffLon / 2).pow(2) *
            cos(latRad) *
            cos(secondLocation.latRad)
        // c is the central angle in radians; a = 1 (antipodal points) gives c = π, about 12,437
        // miles.
        val c = 2 * asin(sqrt(a))
        return radius * c // returns in the radius units
    }

    /**
     * Degrees to radians: 1° ≈ 0.01745 rad.
     */
    val latRad: Double = latDeg * PI / 180
    val lonRad: Double = lonDeg * PI / 180

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoLocation) return false

        // compareTo rather than == keeps equals consistent with Double.hashCode: NaN equals NaN,
        // while 0.0 and -0.0 differ.
        if (latDeg.compareTo(other.latDeg) != 0) return false
        if (lonDeg.compareTo(other.lonDeg) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latDeg.hashCode()
        result = 31 * result + lonDeg.hashCode()
        return result
    }

    override fun toString(): String =
        "Location(latDeg=$latDeg, lonDeg=$lonDeg)"
}
