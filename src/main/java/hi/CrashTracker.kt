package hi

import com.lorrovia.sdk.ubform.Logger
import ii.SystemEventData

class CrashTracker {

    /**
     * Reference to the default system uncaught exception handler
     */
    val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Listener notified when the app crashes
     */
    var eventListener: ((SystemEventData) -> Unit)? = null

    /**
     * Properties initialise in declaration order, so defaultHandler holds the handler that was
     * installed before this one, never this one.
     */
    init {
        val exceptionHandler = CrashExceptionHandler(this)
        try {
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
        } catch (ignore: SecurityException) {
            // When installing fails, crash events are never dispatched.
            Logger.logError("Exception handler failed to start.")
        }
    }
}
