// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its settings accessor; only the members the app calls.
package sdk

import com.facebook.FacebookSdk

object AdsConfig {
    /** Whether the SDK logs app events by itself. */
    fun isEnabled(): Boolean = FacebookSdk.getAutoLogAppEventsEnabled()
}
