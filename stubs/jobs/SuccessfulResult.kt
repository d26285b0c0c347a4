// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its CompletedContinuation; only the members the app calls.
package jobs

/** A coroutine result carrying [onCancellation], to be called if the coroutine is cancelled before it takes [result]. */
class SuccessfulResult(@JvmField val result: Any?, @JvmField val onCancellation: (Throwable) -> Unit)
