/*
 * Feeds Firebase Messaging payloads straight into LnerFirebaseMessagingService and checks the
 * results through Robolectric's shadows: posted notifications, started activities and sent
 * broadcasts. It also checks counts of event names in the Crashlytics log. receive builds each
 * RemoteMessage from the given data pairs, creates the service, delivers the message and drains
 * the main looper. The Crashlytics log is process-wide, so it can hold earlier tests' lines. Each
 * test that reads it first waits for the session, takes a count before acting, and expects that
 * count to grow by one. The companion starts the backend and publishes its URL once per class.
 */
package co.uk.peldemex.pushnotifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import backend.BackendServer
import co.uk.peldemex.awaitCrashlyticsLog
import co.uk.peldemex.crashlyticsLogCount
import co.uk.peldemex.crashlyticsLogHas
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.services.DorsalinPushTrackingActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push arrives through Firebase Messaging, is shown, and PushEventReceiver records it. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /**
     * A getter, read at each use, so it gives the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun receive(vararg data: Pair<String, String>) {
        // Every message shares this sender and message id; only the data pairs differ between
        // tests.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("msg-42")
            .apply { data.forEach { (k, v) -> addData(k, v) } }.build()
        // Delivery skips Firebase: the service is created by Robolectric and its callback is
        // called directly.
        Robolectric.buildService(LnerFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `a marketing push is shown and its receipt recorded`() {
        // Crashlytics drops lines logged before its session opens, so the baseline is taken only
        // after this wait.
        awaitCrashlyticsLog(app)
        val before = crashlyticsLogCount(app, "push_received")
        receive("source" to "dorsalin", "title" to "Your train", "message" to "Platform 4", "notification_id" to "7")

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification_id "7" in the data is the id looked up here; getNotification gives the
        // one posted under it.
        val shown = shadowOf(manager).getNotification(7)
        assertEquals("Your train", shown.extras.getString(Notification.EXTRA_TITLE))
        // Waits up to the default 5000 ms for the disk writer to put the new line on disk.
        assertTrue(crashlyticsLogHas(app, "push_received", before + 1))
    }

    @Test
    fun `tapping a deep-link push records the open and the deep link`() {
        awaitCrashlyticsLog(app)
        val tapped = crashlyticsLogCount(app, "push_tapped")
        val deepLinked = crashlyticsLogCount(app, "deep_link_push_notification_opened")
        receive("source" to "dorsalin", "title" to "Deals", "action" to "deeplink",
            "url" to "https://www.train-operator.example/mobile/explore-deals", "notification_id" to "8")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Sending the PendingIntent records an activity start on the application's shadow; it does
        // not run the activity.
        shadowOf(manager).getNotification(8).contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        assertEquals(DorsalinPushTrackingActivity::class.java.name, tap.component!!.className)
        // create() alone runs the tracking activity's onCreate, which the two counts below depend
        // on.
        Robolectric.buildActivity(DorsalinPushTrackingActivity::class.java, tap).create()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(crashlyticsLogHas(app, "push_tapped", tapped + 1))
        assertTrue(crashlyticsLogHas(app, "deep_link_push_notification_opened", deepLinked + 1))
    }

    @Test
    fun `a push from another sender is not shown`() {
        // The data carries no "source" key, unlike the marketing pushes above.
        receive("title" to "Other")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // Checks that no broadcast with this action was sent, as well as no notification.
        assertTrue(shadowOf(app).broadcastIntents.none { it.action == "co.uk.peldemex.SYNORIO_NOTIFICATION_RECEIVED" })
    }

    @Test
    fun `a new messaging token is handed to the marketing SDK`() {
        // onNewToken is called directly; the token then shows up in Dorsalin's pushToken and in
        // its tracked events.
        Robolectric.buildService(LnerFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-2")
        assertEquals("fcm-token-2", Dorsalin.pushToken)
        assertTrue(Dorsalin.trackedEvents.any { it.eventType == "push_token" && it.properties["token"] == "fcm-token-2" })
    }
}
