package privacy

import com.facebook.FacebookSdk

/** The user's answer to the tracking prompt, passed on to the Facebook SDK's settings. */
object AppContextHolder {
    /** True once the user has opted in to tracking in this process. */
    @JvmStatic
    var trackingOptedIn: Boolean = false

    @JvmStatic
    fun setAnalyticsConsent(granted: Boolean) = FacebookSdk.setAutoLogAppEventsEnabled(granted)

    @JvmStatic
    fun setMarketingConsent(granted: Boolean) = FacebookSdk.setAdvertiserIDCollectionEnabled(granted)

    @JvmStatic
    fun setPersonalisedConsent(granted: Boolean) = FacebookSdk.setAutoInitEnabled(granted)
}
