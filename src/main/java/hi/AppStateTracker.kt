/*
 * Turns activity lifecycle callbacks into one app launch event and one app exit event. Each
 * callback records the activity's hash code in a shared set. The first callback on an empty set
 * sends a launch, and a stop that empties the set sends an exit. A configuration-change flag lets
 * one stop pass without an exit, and launchSent blocks a second launch from the recreated
 * activity.
 */
package hi

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle
import ii.SystemEventData
import targeting.AppEventType

/**
 * Dispatches events for app launch and exit. The way these events are dispatched is taking into
 * account app configuration changes.
 */
class AppStateTracker : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Stores hash codes, so repeated callbacks for the same activity count once.
     */
    private val activities = mutableSetOf<Int>()
    /**
     * Stays true from a launch until the next exit, so only one launch is sent between exits.
     */
    private var launchSent = false
    private var configChanging = false
    private var paused = false

    var launchListener: ((SystemEventData) -> Unit)? = null
    var exitListener: ((SystemEventData) -> Unit)? = null

    private fun dispatchLaunch(coldBoot: Boolean) {
        if (coldBoot && activities.size > 0) return

        // This guard absorbs the empty-set checks in onActivityCreated and the other callbacks
        // when a launch was already sent.
        if (launchSent) return
        launchSent = true

        launchListener?.invoke(SystemEventData().apply {
            put(AppEventType.APP_LAUNCH, "systemEvent")
            put(System.currentTimeMillis(), "currentTimeMillis")
        })
    }

    override fun onActivityPaused(activity: Activity) {
        // Emulate cold boot
        if (activities.size == 0) dispatchLaunch(false)

        activities.add(activity.hashCode())
        paused = true
    }

    override fun onActivityResumed(activity: Activity) {
        // Emulate cold boot
        if (activities.size == 0) dispatchLaunch(false)

        activities.add(activity.hashCode())
        paused = false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Emulate cold boot
        if (activities.size == 0) dispatchLaunch(false)

        activities.add(activity.hashCode())
        paused = false
    }

    override fun onActivityStarted(activity: Activity) {
        // Emulate cold boot
        if (activities.size == 0) dispatchLaunch(false)

        activities.add(activity.hashCode())
        paused = false
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity.hashCode())
    }

    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity.hashCode())

        // The first stop after a change consumes the flag. On rotation, the old activity's stop
        // skips the exit, and the new activity's creation finds launchSent still true, so no
        // duplicate launch is sent.
        if (configChanging) {
            configChanging = false
            return
        }

        if (activities.isEmpty()) {
            // Cleared so that the next callback on an empty set sends a fresh launch.
            launchSent = false
            exitListener?.invoke(SystemEventData().apply {
                put(AppEventType.APP_EXIT, "systemEvent")
                put(System.currentTimeMillis(), "currentTimeMillis")
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Set only while an activity is tracked and the latest callback was not a pause.
        if (activities.size > 0 && !paused) configChanging = true
    }

    override fun onLowMemory() {
        // Unused
    }

    override fun onTrimMemory(level: Int) {
        // Unused
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Unused
    }
}
