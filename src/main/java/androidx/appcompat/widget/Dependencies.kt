package androidx.appcompat.widget

import app.analytics.JourneyStateTracker
import app.analytics2.AnalyticsTracker

/**
 * Minified name kept from its callers (the app graph's pushNotificationsAnalyticsHelper, read by
 * PushEventReceiver): what push-notification events are tracked with.
 */
class Dependencies(
    val tracker: AnalyticsTracker,
    val journeyStateTracker: JourneyStateTracker,
)
