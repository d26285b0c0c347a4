/*
 * Supplies locations to delegates through the fused location provider client, gated on location
 * permission. isRunning reports whether fine or coarse permission is granted, and subscribe and
 * requestFetch return early without it, with requestFetch reporting null in that case.
 * requestFetch asks for the last known location and falls back to subscribe, via
 * LastLocationHandler, when the result is null or the lookup fails. subscribe and stop share one
 * stored LocationUpdateCallback, so this service keeps at most one callback registered at a time.
 * register hands the delegate to i0_2.x and may start a permission request.
 */
package app.location

import app.util.i0_2
import app.util.y_2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper

import app.booking.Logger

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import app.remoteconfig.RemoteConfigManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.location2.LocationProviderImpl as LastLocationDelegate
import app.location2.LocationConsumer as LocationDelegate
import app.location2.LocationSource as LocationProvider
import app.location2.LocationListener as PermissionDelegate

import app.model.codec.GeoLocation as Coordinates

class LocationService(
    private val context: Context,
    private val config: RemoteConfigManager,
) : LocationProvider {
    /**
     * Holds the last callback passed to requestLocationUpdates; subscribe removes it before
     * replacing it, and stop removes it.
     */
    private var locationCallback: LocationUpdateCallback? = null

    val logger = Logger { "AndroidLocationService" }

    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    override fun isRunning(): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED

    override fun register(delegate: PermissionDelegate) {
        // Returns without doing anything when i0_2.x is null.
        val activity = i0_2.x ?: return
        activity.permissionCallbacks = delegate
        if (!activity.skipsLocationPermissionCheck()) {
            // A permission unknown to this SDK level counts as granted; a failing check counts as denied.
            val granted = y_2.v.all { permission ->
                val minSdk = sv.a_2.a[permission]
                if (minSdk != null && Build.VERSION.SDK_INT < minSdk) {
                    true
                } else {
                    try {
                        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                    } catch (e: RuntimeException) {
                        false
                    }
                }
            }
            // If any entry is missing, the whole y_2.v list is requested with request code 0. The method
            // then returns without calling onPermissionGranted.
            if (!granted) {
                ActivityCompat.requestPermissions(activity, y_2.v, 0)
                return
            }
        }
        activity.permissionCallbacks?.onFailed()
    }

    override fun subscribe(delegate: LocationDelegate) {
        if (isRunning().not()) {
            logger.e("Attempted to request location updates, but we do not have location permissions")
            return
        }

        // Both intervals come from remote config in minutes and are converted to milliseconds: the
        // defaults of 30 and 5 give 1,800,000 ms and 300,000 ms.
        val locationUpdateMinutes = config.getInteger("AndroidLocationPollingDesiredIntervalInMinutes") ?: 30
        val locationUpdateFastestMs = (config.getInteger("AndroidLocationPollingFastestIntervalInMinutes") ?: 5) * 60 * 1000L
        val locationUpdateRequest = LocationRequest.create()
            .setInterval(locationUpdateMinutes * 60 * 1000L)
            .setFastestInterval(locationUpdateFastestMs)

        // Removing the previous callback first keeps repeated calls from stacking registrations;
        // updates are delivered on the main looper.
        locationCallback?.let { locationClient.removeLocationUpdates(it) }
        locationCallback = LocationUpdateCallback(delegate)
        locationClient.requestLocationUpdates(locationUpdateRequest, locationCallback!!, Looper.getMainLooper())
    }

    override fun requestFetch(delegate: LastLocationDelegate) {
        if (isRunning().not()) {
            logger.e("Location request attempted, but we do not have location permissions")
            // Reporting null means the delegate still gets an answer when no permission is held.
            delegate.onLocation(null)
            return
        }

        val lastLocationHandler = LastLocationHandler(this@LocationService, delegate)
        // A successful lookup may still yield null, which LastLocationHandler turns into a
        // subscription; a failed lookup subscribes directly.
        locationClient.lastLocation
            .addOnSuccessListener { lastLocationHandler(it) }
            .addOnFailureListener { subscribe(delegate) }
    }

    override fun stop() {
        // The field is not cleared here, so a later subscribe removes the same callback again
        // before registering its new one.
        locationCallback?.let { locationClient.removeLocationUpdates(it) }
    }

    /**
     * Forwards the most recent location of each update as coordinates, or null when the result
     * carries none.
     */
    class LocationUpdateCallback(private val consumer: LocationDelegate) : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            locationResult.lastLocation?.also { latestLocation ->
                consumer.onLocation(
                    Coordinates(
                        latestLocation.latitude,
                        latestLocation.longitude,
                    )
                )
            } ?: consumer.onLocation(null)
        }
    }
}
