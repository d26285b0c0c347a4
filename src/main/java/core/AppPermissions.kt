package core

import android.Manifest

/** The runtime permissions that the app asks for together: location and notifications. */
object AppPermissions {
    val REQUEST_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS,
    )
}
