// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its codeless-events shake callback; only the members the app calls.
package app.codeless

/** Codeless-events triggers; [Callback] runs when the device is shaken to start a session. */
interface CoverGroup {
    fun interface Callback {
        fun initializeSdk()
    }
}
