package app.fragment.base

/** Told by [BaseActivity] how the location permission request (request code 0) ended. */
interface LocationPermissionCallbacks {
    fun onLocationPermissionGranted()
    fun onPermissionDenied()
    fun onPermissionDeniedPermanently()
}
