// Stand-in for the Facebook SDK's activity lifecycle tracker state (private in the served SDK): the current session and the app id.
package session

import com.facebook.FacebookSdk

object ActivityTracker {
    /** The app-events session under way, or null before the first activity resumes. */
    @JvmStatic
    var currentSession: SessionInfo? = null

    @JvmStatic
    val appId: String
        get() = FacebookSdk.getApplicationId()
}
