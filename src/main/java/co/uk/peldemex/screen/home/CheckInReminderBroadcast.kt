/*
 * Builds and posts the check-in reminder notification when the broadcast arrives. The message text
 * comes from the incoming intent. Tapping the notification opens RootActivity on the home tab and
 * asks it to show the check-in modal.
 */
package co.uk.peldemex.screen.home

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.home.ui.Tab
import uk.co.icectoc.customer.R

/**
 * Check-in reminder broadcast which displays the check-in notification
 */

class CheckInReminderBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // Used as both the collapsed and expanded body text. If the extra is absent this is null,
        // and the notification has no body.
        val notificationMessage = intent.getStringExtra("checkInNotificationMessage")
        val notificationIntent = Intent(context, RootActivity::class.java).apply {
            putExtra("showCheckInModal", true)
            putExtra("RootActivity:intentLaunchPage", Tab.HOME)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder,
        // replacing its extras each time. FLAG_IMMUTABLE stops other apps from changing the
        // intent.
        val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val bigTextStyle = NotificationCompat.BigTextStyle()
            .bigText(notificationMessage)
            .setBigContentTitle(context.getString(R.string.check_in_notification_title))

        val notification = NotificationCompat.Builder(context, context.getString(R.string.notif_channel_id))
            .setStyle(bigTextStyle)
            .setSmallIcon(R.drawable.ic_lner_logo_red)
            .setContentTitle(context.getString(R.string.check_in_notification_title))
            .setContentText(notificationMessage)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The fixed id 0 makes each new reminder replace any earlier one that is still showing.
        NotificationManagerCompat.from(context).notify(0, notification)
    }
}
