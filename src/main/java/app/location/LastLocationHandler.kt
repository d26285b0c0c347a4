/*
 * Handles the result of a last-known-location lookup: a fix goes to the delegate as latitude and
 * longitude coordinates, while null subscribes the same delegate to continuous updates through the
 * service.
 */
package app.location

import android.location.Location

import app.location2.LocationProviderImpl as LastLocationDelegate

import app.model.codec.GeoLocation as Coordinates

class LastLocationHandler(
    private val service: LocationService,
    private val delegate: LastLocationDelegate,
) : (Location?) -> Unit {

    override fun invoke(location: Location?) {
        when (location) {
            null -> service.subscribe(delegate)
            else -> delegate.onLocation(Coordinates(location.latitude, location.longitude))
        }
    }

}
