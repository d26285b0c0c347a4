package app.telemetry

import android.os.Bundle
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the app's analytics events and user properties to Firebase Analytics.
 */
open class AnalyticsTrackerImpl(private val firebaseAnalytics: FirebaseAnalytics) : AnalyticsTracker {

    /**
     * Null values are left out. Numbers go as numbers, everything else as its text.
     */
    override fun trackEvent(event: AnalyticsEvent, attributes: Map<String, Any?>) {
        firebaseAnalytics.logEvent(event.eventName, toBundle(attributes))
    }

    /**
     * Nothing calls this yet.
     */
    override fun onSpotlightShown() {
    }

    /**
     * Called with the customer id once a session starts.
     */
    override fun onCtaTapped(cta: String) {
        firebaseAnalytics.setUserId(cta)
        firebaseAnalytics.setUserProperty(LOGGED_IN, true.toString())
    }

    /**
     * true when a location search starts, false when the location is cleared.
     */
    override fun onAcknowledged(accepted: Boolean) {
        firebaseAnalytics.setUserProperty(LOCATION_USED, accepted.toString())
    }

    /**
     * Called when there is no signed-in user (at start or after the session is cleared).
     */
    override fun onSpotlightCompleted() {
        firebaseAnalytics.setUserId(null)
        firebaseAnalytics.setUserProperty(LOGGED_IN, false.toString())
    }

    /**
     * Called once a new account has been registered.
     */
    override fun onSpotlightDismissed() {
        firebaseAnalytics.setUserProperty(HAS_ACCOUNT, true.toString())
    }

    /**
     * Called with the presenter's screen name whenever a screen takes its view; later events
     * carry it as screen_name.
     */
    override fun onSpotlightLinkTapped(link: String) {
        firebaseAnalytics.setDefaultEventParameters(Bundle().apply { putString(SCREEN_NAME, link) })
    }

    /**
     * Switches collection on or off.
     */
    override fun onToggleChanged(on: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(on)
    }

    override fun onOptInChanged(optedIn: Boolean) {
        firebaseAnalytics.setUserProperty(IS_LOYALTY_MEMBER, optedIn.toString())
    }

    companion object {
        const val LOGGED_IN = "logged_in"
        const val LOCATION_USED = "location_used"
        const val HAS_ACCOUNT = "has_account"
        const val SCREEN_NAME = "screen_name"
        const val IS_LOYALTY_MEMBER = "is_loyalty_member"

        fun toBundle(payload: Map<String, Any?>): Bundle = Bundle().apply {
            payload.forEach { (key, value) ->
                when (value) {
                    null -> Unit
                    is Int -> putLong(key, value.toLong())
                    is Long -> putLong(key, value)
                    is Float -> putDouble(key, value.toDouble())
                    is Double -> putDouble(key, value)
                    else -> putString(key, value.toString())
                }
            }
        }
    }
}
