// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its CodelessManager session state; only the members the app calls.
package app.codeless

/** The codeless-events session state (Facebook's CodelessManager): set while a session check runs. */
object CodelessSessions {
    @Volatile
    @JvmField
    var checkingSession = false
}
