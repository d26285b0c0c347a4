// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. It keeps its state in memory: the current customer, the tracked events,
// the push token and the app inbox. Pushes are recognised by the data key "source" = "dorsalin";
// "title", "message", "action" ("app", "deeplink" or "browser"), "url" and "notification_id" make
// the notification, whose tap goes through DorsalinPushTrackingActivity.
package com.dorsalin.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorsalin.sdk.models.CustomerIds
import com.dorsalin.sdk.models.DorsalinConfiguration
import com.dorsalin.sdk.models.InAppMessagePayloadButton
import com.dorsalin.sdk.models.MessageItem
import com.dorsalin.sdk.models.MessageItemAction
import com.dorsalin.sdk.models.PropertiesList
import com.dorsalin.sdk.services.AuthorizationProvider
import com.dorsalin.sdk.services.DorsalinPushTrackingActivity
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object Dorsalin {

    const val ACTION_CLICKED = "com.dorsalin.sdk.action.PUSH_CLICKED"
    const val ACTION_DEEPLINK_CLICKED = "com.dorsalin.sdk.action.PUSH_DEEPLINK_CLICKED"
    const val ACTION_URL_CLICKED = "com.dorsalin.sdk.action.PUSH_URL_CLICKED"

    private const val PUSH_SOURCE = "dorsalin"
    private const val CHANNEL_ID = "dorsalin_push"

    /** One event as it would be sent: its customer and credentials are taken when tracked. */
    class TrackedEvent(
        val eventType: String?,
        val properties: Map<String, Any?>,
        val timestamp: Double,
        val customerIds: Map<String, String?>,
        val authorization: String?,
    )

    var configuration: DorsalinConfiguration? = null
        private set
    var pushToken: String? = null
        private set
    var customerIds: Map<String, String?> = emptyMap()
        private set
    var customerProperties: Map<String, Any> = emptyMap()
        private set

    private var appContext: Context? = null
    private var authorizationProvider: AuthorizationProvider? = null
    private val events = CopyOnWriteArrayList<TrackedEvent>()
    private val inbox = CopyOnWriteArrayList<MessageItem>()
    private val nextNotificationId = AtomicInteger(1)

    val trackedEvents: List<TrackedEvent> get() = events.toList()

    /** Newest first. */
    val inboxMessages: List<MessageItem> get() = inbox.toList()

    fun init(context: Context, configuration: DorsalinConfiguration) {
        appContext = context.applicationContext
        this.configuration = configuration
        authorizationProvider = null
    }

    fun handleNewToken(context: Context, token: String) {
        appContext = appContext ?: context.applicationContext
        pushToken = token
        // Only EVERY_LAUNCH exists, so every token handed in is tracked.
        record("push_token", mapOf("token" to token), null)
    }

    fun isDorsalinPushNotification(messageData: Map<String, String>?): Boolean =
        messageData?.get("source") == PUSH_SOURCE

    fun handleRemoteMessage(context: Context, messageData: Map<String, String>?, manager: NotificationManager) {
        if (messageData == null || !isDorsalinPushNotification(messageData)) return
        val config = configuration
        val id = messageData["notification_id"]?.toIntOrNull() ?: nextNotificationId.getAndIncrement()
        val title = messageData["title"]
        val message = messageData["message"]
        val url = messageData["url"]?.takeIf { it.isNotBlank() }
        val actionType = messageData["action"]?.takeIf { url != null && (it == "deeplink" || it == "browser") } ?: "app"
        val clickAction = when (actionType) {
            "deeplink" -> ACTION_DEEPLINK_CLICKED
            "browser" -> ACTION_URL_CLICKED
            else -> ACTION_CLICKED
        }

        record("campaign", mapOf("status" to "delivered", "notification_id" to id, "title" to title), null)
        inbox.add(0, MessageItem(id.toString(), "push", now(), title, message, listOf(MessageItemAction(actionType, title, url))))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    config?.pushChannelName ?: context.packageName,
                    config?.pushNotificationImportance ?: NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val tap = Intent(context, DorsalinPushTrackingActivity::class.java)
            .putExtra(DorsalinPushTrackingActivity.EXTRA_CLICK_ACTION, clickAction)
            .putExtra(DorsalinPushTrackingActivity.EXTRA_NOTIFICATION_ID, id)
            .putExtra(DorsalinPushTrackingActivity.EXTRA_URL, url)
        val contentIntent = PendingIntent.getActivity(
            context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(config?.pushIcon ?: android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .apply { config?.pushAccentColor?.let { setColor(it) } }
            .build()
        manager.notify(id, notification)
    }

    fun identifyCustomer(customerIds: CustomerIds, properties: PropertiesList) {
        this.customerIds = HashMap(customerIds.externalIds)
        this.customerProperties = customerProperties + properties.properties
    }

    fun trackEvent(properties: PropertiesList, timestamp: Double? = null, eventType: String?) {
        record(eventType, HashMap<String, Any?>(properties.properties), timestamp)
    }

    /** Starts a new, unknown customer: the ids, properties and inbox of the old one are gone. */
    fun anonymize() {
        customerIds = emptyMap()
        customerProperties = emptyMap()
        inbox.clear()
    }

    internal fun onPushOpened(notificationId: Int, clickAction: String, url: String?) {
        record("campaign", mapOf("status" to "clicked", "notification_id" to notificationId, "action" to clickAction, "url" to url), null)
        inbox.firstOrNull { it.id == notificationId.toString() }?.read = true
    }

    internal fun markInboxMessageRead(item: MessageItem) {
        item.read = true
        record("appinbox", mapOf("action" to "opened", "message_id" to item.id), null)
    }

    internal fun onInboxActionClicked(item: MessageItem, action: MessageItemAction) {
        item.read = true
        record("appinbox", mapOf("action" to "clicked", "message_id" to item.id, "url" to action.url), null)
    }

    internal fun onInAppMessageAction(button: InAppMessagePayloadButton?) {
        record(
            "banner",
            if (button == null) mapOf("action" to "close") else mapOf("action" to "click", "text" to button.text, "link" to button.link),
            null
        )
    }

    private fun record(eventType: String?, properties: Map<String, Any?>, timestamp: Double?) {
        events.add(TrackedEvent(eventType, properties, timestamp ?: now(), customerIds, authorization()))
    }

    private fun authorization(): String? {
        val config = configuration ?: return null
        if (!config.advancedAuthEnabled) return config.authorization
        return (authorizationProvider ?: loadAuthorizationProvider()?.also { authorizationProvider = it })
            ?.getAuthorizationToken()
    }

    private fun loadAuthorizationProvider(): AuthorizationProvider? {
        val context = appContext ?: return null
        @Suppress("DEPRECATION")
        val className = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("DorsalinAuthProvider") ?: return null
        return Class.forName(className).getDeclaredConstructor().newInstance() as AuthorizationProvider
    }

    private fun now(): Double = System.currentTimeMillis() / 1000.0
}
