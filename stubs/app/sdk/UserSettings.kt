// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its UserSettingsManager; only the members the app calls.
package app.sdk

import com.facebook.FacebookSdk

/** The SDK's user settings, read through the Facebook SDK (which loads them on first read). */
object UserSettings {
    fun interface Setting {
        fun isEnabled(): Boolean
    }

    val codelessSetup = Setting { FacebookSdk.getCodelessSetupEnabled() }

    fun ensureInitialized() {
        codelessSetup.isEnabled()
    }
}
