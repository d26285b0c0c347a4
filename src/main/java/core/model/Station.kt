/*
 * Serializable station record with aliases, optional crs and nlc codes, optional coordinates, and
 * two flags that default to false.
 */
package core.model

import app.model.codec.GeoLocation
import kotlinx.serialization.Serializable
import util.letBoth

@Serializable
data class Station(val id: String,
                   val name: String,
                   val aliases: List<String>,
                   val crs: String? = null,
                   val nlc: String? = null,
                   val latitude: Double? = null,
                   val longitude: Double? = null,
                   val isGroupStation: Boolean = false,
                   val isSilverSeekStation: Boolean = false) {
    /**
     * Built from latitude and longitude through letBoth on every read; with no backing field, it
     * is left out of serialization and of the data class's equals and copy.
     */
    val location: GeoLocation?
        get() = letBoth(latitude, longitude) { lat, lon -> GeoLocation(lat, lon) }
}
