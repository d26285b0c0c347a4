package app.booking

object DateTimeConverter {
    /** A moment held as Double milliseconds, as whole milliseconds since the epoch. */
    fun toEpochMillis(millis: Double): Long = millis.toLong()
}
