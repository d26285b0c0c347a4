package co.uk.peldemex.pushnotifications

import android.app.NotificationManager
import android.content.Intent
import app.booking.Logger2
import com.dorsalin.sdk.Dorsalin
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles incoming push notifications messages.
 * Passes on notification/data objects for the Synorio SDK to use to generate a notification message.
 */
class LnerFirebaseMessagingService : FirebaseMessagingService() {

    private val logger = Logger2("LnerFirebaseMessageService")
    /**
     * The lookup is deferred because property initialisers run before the service has a context;
     * the first Synorio message triggers it.
     */
    private val notificationManager : Lazy<NotificationManager> = lazy {
        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Any message the Synorio SDK does not recognise is only logged and never shown as a
     * notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        when (Dorsalin.isDorsalinPushNotification(remoteMessage.data)) {
            true -> {
                Dorsalin.handleRemoteMessage(applicationContext, remoteMessage.data, notificationManager.value)
                // Sent after the SDK has handled the message; messageId can be null, in which case
                // the extra is null.
                Intent("co.uk.peldemex.SYNORIO_NOTIFICATION_RECEIVED").apply {
                    putExtra("SynorioPushReceiver:messageId", remoteMessage.messageId)
                    sendBroadcast(this)
                }
            }
            false -> { logger.info("Message received but not handled") }
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)

        // The SDK must receive every refreshed token, or pushes to this device stop reaching it.
        Dorsalin.handleNewToken(applicationContext, newToken)
    }
}
