/*
 * Turns push-notification broadcasts into analytics events. Each recognised intent action reports
 * a received or opened event, tagged with a message id and with the status attributes from
 * dependencies.journeyStateTracker. A received broadcast also logs first interactions. Deep-link
 * and URL clicks also pass the id to putStringPair with a more specific event and the
 * constructor's own tracker. Broadcasts with a null intent, a null action or an unrecognised
 * action are ignored.
 */
package push.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.Dependencies
import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.booking.ui.putStringPair
import app.booking.Logger as TrackingEvent

/**
 * Two trackers are held: dependencies.tracker takes the generic push events, and tracker goes only
 * to the putStringPair calls.
 */
internal class PushEventReceiver(
    private val tracker: AnalyticsTracker,
    private val dependencies: Dependencies
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action != null) {
                // The string extra wins when present; otherwise the int extra is used, so a
                // broadcast carrying neither gets the message id "-1".
                val messageId = (intent.getStringExtra("SynorioPushReceiver:messageId")
                    ?: intent.getIntExtra("NotificationId", -1).toString())
                when (action) {
                    "co.uk.peldemex.SYNORIO_NOTIFICATION_RECEIVED" -> {
                        // Kotlin's map plus lets the right-hand map win on duplicate keys, so a
                        // message_id returned by buildStatusAttributes would replace this one.
                        dependencies.tracker.trackEvent(
                            event = AnalyticsEvent.PushNotificationReceived,
                            attributes = mapOf("message_id" to messageId) +
                                dependencies.journeyStateTracker.buildStatusAttributes()
                        )

                        // Only the received action logs first interactions, using
                        // JOURNEY_INTERACTION_SOURCE as the label.
                        dependencies.journeyStateTracker.logFirstInteractions(
                            TrackingEvent(JOURNEY_INTERACTION_SOURCE)
                        )
                    }

                    "com.dorsalin.sdk.action.PUSH_CLICKED" -> {
                        dependencies.tracker.trackEvent(
                            event = AnalyticsEvent.PushNotificationOpened,
                            attributes = mapOf("message_id" to messageId) +
                                dependencies.journeyStateTracker.buildStatusAttributes()
                        )
                    }

                    "com.dorsalin.sdk.action.PUSH_DEEPLINK_CLICKED" -> {
                        dependencies.tracker.trackEvent(
                            event = AnalyticsEvent.PushNotificationOpened,
                            attributes = mapOf("message_id" to messageId) +
                                dependencies.journeyStateTracker.buildStatusAttributes()
                        )
                        // Runs after the generic opened event, so one deep-link tap produces
                        // PushNotificationOpened and also hands DeepLinkOpenedFromPushNotification
                        // to putStringPair.
                        putStringPair(
                            "message_id",
                            messageId,
                            tracker,
                            AnalyticsEvent.DeepLinkOpenedFromPushNotification
                        )
                    }

                    "com.dorsalin.sdk.action.PUSH_URL_CLICKED" -> {
                        dependencies.tracker.trackEvent(
                            event = AnalyticsEvent.PushNotificationOpened,
                            attributes = mapOf("message_id" to messageId) +
                                dependencies.journeyStateTracker.buildStatusAttributes()
                        )
                        // Same pairing as the deep-link branch, but with
                        // UrlOpenedFromPushNotification as the second event.
                        putStringPair(
                            "message_id",
                            messageId,
                            tracker,
                            AnalyticsEvent.UrlOpenedFromPushNotification
                        )
                    }
                }
            }
        }
    }
}

private const val JOURNEY_INTERACTION_SOURCE = "Journey Interaction Analytics From Push Notification"
