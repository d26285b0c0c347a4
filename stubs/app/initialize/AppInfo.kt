// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// the app and device info it reports; only the members its code in the tree calls.
package app.initialize

/** What the feedback SDK reports about the app and the device (see DeviceInfoProvider). */
data class AppInfo(
    val appName: String,
    val versionName: String,
    val flavor: String,
    val debuggableState: Boolean,
    val batteryLevel: Double,
    val networkType: String,
    val deviceOrientation: String,
    val screenResolution: String,
    val freeMemory: Long,
    val totalMemory: Long,
)
