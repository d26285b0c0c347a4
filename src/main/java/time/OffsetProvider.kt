package time

/** Gives the offset from UTC, in milliseconds, of a time zone at the given moment. */
interface OffsetProvider {
    fun getOffset(time: Double): Double
}
