// Stand-in for the Facebook SDK's app-events session (internal in the served SDK): its times and interruptions, saved to the app's preferences.
package session

import android.preference.PreferenceManager
import com.facebook.FacebookSdk
import java.util.UUID

/** One app-events session: when it started, its last event and how often it was interrupted. */
class SessionInfo(val sessionStartTime: Long, var lastEventTime: Long?) {
    val sessionId: String = UUID.randomUUID().toString()
    var interruptionCount: Int = 0

    /** Keeps the session in the app's default preferences, under the SDK's keys. */
    @Suppress("DEPRECATION")
    fun save() {
        PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).edit()
            .putLong("com.facebook.appevents.SessionInfo.sessionStartTime", sessionStartTime)
            .putLong("com.facebook.appevents.SessionInfo.sessionEndTime", lastEventTime ?: 0L)
            .putInt("com.facebook.appevents.SessionInfo.interruptionCount", interruptionCount)
            .putString("com.facebook.appevents.SessionInfo.sessionId", sessionId)
            .apply()
    }
}
