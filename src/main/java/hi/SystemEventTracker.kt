/*
 * Holds the app-state and crash trackers and passes each crash, exit or launch event unchanged to
 * one optional listener, dropping events while none is set.
 */
package hi

import ii.SystemEventData

internal class SystemEventTracker(val appStateChanged: AppStateTracker, val appCrashed: CrashTracker) {

    var listener: ((SystemEventData) -> Unit)? = null

    fun onAppCrashed(event: SystemEventData) {
        listener?.invoke(event)
    }

    fun onAppExit(event: SystemEventData) {
        listener?.invoke(event)
    }

    fun onAppLaunch(event: SystemEventData) {
        listener?.invoke(event)
    }
}
