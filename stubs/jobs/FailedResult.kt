// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its CompletedExceptionally; only the members the app calls.
package jobs

/** A coroutine result that failed with [exception]; [handled] tells whether it was already reported. */
class FailedResult(@JvmField val exception: Throwable, @JvmField val handled: Boolean)
