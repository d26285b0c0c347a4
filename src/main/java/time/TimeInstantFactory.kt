package time

import app.time.TimeOffset

object TimeInstantFactory {
    /** The zone offset of a moment, in milliseconds. */
    fun create(offsetMillis: Double): TimeOffset = TimeOffset(offsetMillis)
}
