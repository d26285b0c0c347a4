/*
 * Builds an AppInfo snapshot from the Android context. It holds the app label, version, debuggable
 * flag, battery fraction, network transport, orientation, screen size and memory figures in KiB.
 * Most probes fall back to a fixed value instead of failing: package name, empty string, false,
 * -1.0 or UNKNOWN. When resolved through Container the result is cached, so the figures describe
 * the moment of first lookup.
 */
package app.injection

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import app.initialize.AppInfo
import java.math.BigDecimal

class DeviceInfoProvider(
    private val context: Context,
    private val flavor: String
) : (Container) -> Any {

    override fun invoke( container: Container ): Any {

        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        // If the label lookup throws NameNotFoundException, the package name stands in for the app
        // name.
        val appName = try {
            val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
            context.packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo.packageName
        }

        // versionName can be null, so it becomes an empty string.
        val versionName = packageInfo.versionName ?: ""

        // Tests the FLAG_DEBUGGABLE bit; a failed lookup counts as not debuggable.
        val debuggableState = try {
            val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        // Passing a null receiver returns the sticky battery intent without registering anything;
        // the result may be null.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        val batteryLevel = batteryIntent?.let { intent ->
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // A missing extra comes back as -1, and then the level stays -1.0 rather than being
            // divided.
            if (level != -1 && scale != -1) {
                // The result is a fraction, not a percentage: level 57, scale 100 gives 0.57.
                // Level 2, scale 3 gives 0.6666667, which HALF_UP rounds to 0.67.
                val batteryPct = level / scale.toFloat()
                BigDecimal.valueOf(batteryPct.toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            } else {
                -1.0
            }
        } ?: -1.0

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Transports are checked in order, so a network that reports both wifi and cellular is
        // WIFI. A null capabilities result, or a SecurityException, gives UNKNOWN.
        val networkType = try {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

            networkCapabilities?.let {
                when {
                    it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                    else -> ConnectionType.UNKNOWN
                }
            } ?: ConnectionType.UNKNOWN
        } catch (e: SecurityException) {
            ConnectionType.UNKNOWN
        }.let { connectionType ->
            toConnectionName(
                connectionType
            )
        }

        // Any orientation other than portrait, including an undefined one, is reported as
        // "Landscape".
        val deviceOrientation = when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "Portrait"
            else -> "Landscape"
        }

        // Formatted as width then height in pixels, for example "1080x2340".
        val screenResolution =
            "${context.resources.displayMetrics.widthPixels}x${context.resources.displayMetrics.heightPixels}"

        // availMem is in bytes; integer division by 1024 gives KiB, so 3,221,225,472 bytes becomes
        // 3,145,728.
        val freeMemory =
            ActivityManager.MemoryInfo()
                .let { memoryInfo ->
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        .let {
                            it.getMemoryInfo(memoryInfo)
                            memoryInfo.availMem / 1024L
                        }
                }

        // A separate MemoryInfo query gives totalMem, also truncated to KiB.
        val totalMemory =
            ActivityManager.MemoryInfo()
                .let { memoryInfo ->
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                        .let {
                            it.getMemoryInfo(memoryInfo)
                            memoryInfo.totalMem / 1024L
                        }
                }

        return AppInfo (
            appName = appName,
            versionName = versionName,
            flavor = flavor,
            debuggableState = debuggableState,
            batteryLevel = batteryLevel,
            networkType = networkType,
            deviceOrientation = deviceOrientation,
            screenResolution = screenResolution,
            freeMemory = freeMemory,
            totalMemory = totalMemory
        )
    }

}
