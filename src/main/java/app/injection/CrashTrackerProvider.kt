package app.injection

import hi.CrashTracker

/** Builds the CrashTracker, which installs itself as the uncaught-exception handler. */
object CrashTrackerProvider : (Container) -> Any {
    override fun invoke(container: Container): Any = CrashTracker()
}
