package tracking

import com.facebook.FacebookSdk

/** The Facebook consent switch of the app settings, passed on to the Facebook SDK's settings. */
object AppContextHolder {
    /** True once the user has switched Facebook tracking on in this process. */
    @JvmStatic
    var facebookOptedIn: Boolean = false

    @JvmStatic
    fun setFacebookSdkEnabled(enabled: Boolean) = FacebookSdk.setAutoInitEnabled(enabled)

    @JvmStatic
    fun setFacebookAdsEnabled(enabled: Boolean) = FacebookSdk.setAdvertiserIDCollectionEnabled(enabled)

    @JvmStatic
    fun setFacebookAnalyticsEnabled(enabled: Boolean) = FacebookSdk.setAutoLogAppEventsEnabled(enabled)
}
