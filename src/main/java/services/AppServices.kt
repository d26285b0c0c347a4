package services

import app.analytics2.AnalyticsEvent
import app.telemetry.AnalyticsTrackerImpl
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import tracker.ActivityTracker

/**
 * The app's analytics: each event goes to Firebase Analytics and is left in the Crashlytics log,
 * so that a crash report shows the events before it. With [debugEnabled] set, each event is also
 * shown on the current screen.
 */
class AppServices(
    analytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val activityTracker: ActivityTracker,
) : AnalyticsTrackerImpl(analytics) {

    override fun trackEvent(event: AnalyticsEvent, attributes: Map<String, Any?>) {
        super.trackEvent(event, attributes)
        crashlytics.log(event.eventName)
        if (debugEnabled) {
            activityTracker.showDebugMessage(event.eventName)
        }
    }

    companion object {
        var debugEnabled = false
    }
}
