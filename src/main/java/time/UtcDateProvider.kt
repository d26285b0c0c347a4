package time

/**
 * Converts between real moments (milliseconds since the epoch, UTC) and "local" times: the UK
 * wall-clock time written as if it were UTC, the form the search form keeps its times in.
 */
interface UtcDateProvider {
    /** A real moment to its UK wall-clock time. */
    fun project(utcMillis: Double): Double

    /** A UK wall-clock time back to the real moment. */
    fun unproject(localMillis: Double): Double
}
