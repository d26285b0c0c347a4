package time

/** The time from [start] to [end], both milliseconds since the epoch. */
class DayTimeSpan(val start: Double, val end: Double) {
    fun inMillis(): Double = end - start

    fun durationMillis(): Double = inMillis()

    fun elapsedMillis(): Double = inMillis()
}
