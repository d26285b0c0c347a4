/*
 * Callback contract with a single hook for being told a session was reset.
 */
package app.session2

interface SessionListener {

    fun onSessionReset()
}
