package polling

/** Starts the repeating refresh of live data. */
interface PollingManager {
    fun startPolling()
}
