// Stand-in for the Facebook SDK's session logger (internal in the served SDK): logs app activation and deactivation through the public AppEventsLogger.
package session

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

object SessionLogger {
    fun logActivateApp(activityName: String, appId: String, context: Context) {
        val params = Bundle().apply { putString("fb_mobile_launch_source", activityName) }
        AppEventsLogger.newLogger(context, appId).logEvent("fb_mobile_activate_app", params)
    }

    /** Logs the end of [session], its interruptions and its length in seconds. */
    fun logDeactivateApp(activityName: String, session: SessionInfo?, appId: String) {
        if (session == null) return
        val length = ((session.lastEventTime ?: session.sessionStartTime) - session.sessionStartTime) / 1000.0
        val params = Bundle().apply {
            putInt("fb_mobile_app_interruptions", session.interruptionCount)
            putString("fb_mobile_launch_source", activityName)
        }
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext(), appId).logEvent("fb_mobile_deactivate_app", length, params)
    }
}
