package tracker

import android.app.Activity
import android.widget.Toast

/** Knows the activity in the foreground, and shows debug messages on it when [debugEnabled]. */
class ActivityTracker(private val currentActivity: () -> Activity?) {

    fun showDebugMessage(message: String) {
        if (!debugEnabled) return
        val activity = currentActivity() ?: return
        activity.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        var debugEnabled = false
    }
}
