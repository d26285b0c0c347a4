// Stand-in for the Facebook SDK's fetched-settings manager under another name: hands on to the served SDK's FetchedAppSettingsManager.
package settings

import com.facebook.internal.FetchedAppSettingsManager

object AppSettingsManager {
    /** The settings fetched for [appId], or null before they have been fetched. */
    fun querySettings(appId: String): AppSettings? =
        FetchedAppSettingsManager.queryAppSettings(appId, false)?.let { AppSettings(it.sessionTimeoutInSeconds) }

    class AppSettings(val sessionTimeoutSeconds: Int)
}
