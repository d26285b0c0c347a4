package timeout

object ElementBase {
    /** Key of the timeout in a request's settings. */
    const val TIMEOUT_KEY = "timeout"

    /** The timeout set for a request, in milliseconds, or null for none. */
    class TimeoutValue(val timeoutMillis: Long?)
}
