package hi

import ii.SystemEventData
import targeting.AppEventType
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Dispatches an event when an uncaught exception occurs in the application.
 */
class CrashExceptionHandler(private val tracker: CrashTracker) : Thread.UncaughtExceptionHandler {

    /**
     * Runs on the thread that threw. If the listener throws, the default handler below is never
     * reached.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // Blocks briefly so the crash event can be handled before the default handler runs
        runBlocking {
            tracker.eventListener?.invoke(SystemEventData().apply {
                put(AppEventType.APP_CRASH, "systemEvent")
            })
            // The 500 ms wait always happens, even when no listener is set.
            delay(500L)
        }

        // Allows for exception continuation / natural system exiting
        tracker.defaultHandler?.uncaughtException(thread, ex)
    }

}
