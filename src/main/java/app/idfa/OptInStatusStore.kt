/*
 * Contract for saving and reading back a single opt-in status.
 */
package app.idfa

interface OptInStatusStore {
    fun setOptInStatus(optInStatus: OptInStatus)
    fun getOptInStatus(): OptInStatus
}
