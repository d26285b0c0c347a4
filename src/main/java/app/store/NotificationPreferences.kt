package app.store

import android.content.Context

/** Whether the system lets the app post notifications, as the app last saw it on resuming. */
class NotificationPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)

    fun setNotificationsEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("notifications_enabled", enabled).apply()
    }
}
