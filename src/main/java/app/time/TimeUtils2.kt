package app.time

/** Fields of a moment (milliseconds since the epoch) read in UK time. */
object TimeUtils2 {
    fun hourOf(millis: Double): Int = TimeUtils(millis).time.hour

    fun minuteOf(millis: Double): Int = TimeUtils(millis).time.minute

    fun secondOf(millis: Double): Int = TimeUtils(millis).time.second

    fun millisOf(millis: Double): Int = TimeUtils(millis).time.millisecond
}
