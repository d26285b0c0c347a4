package time

/**
 * A length of time in milliseconds. The factories give the plain milliseconds, which is what the
 * callers store and add to moments; the class wraps them where a duration is kept as a value.
 */
@JvmInline
value class TimeConstants(val millis: Double) {

    companion object {
        fun seconds(count: Int): Double = count * 1_000.0

        fun minutes(count: Int): Double = count * 60_000.0

        fun hours(count: Int): Double = count * 3_600_000.0

        fun days(count: Int): Double = count * 86_400_000.0

        fun fromMinutes(count: Int): Double = minutes(count)

        fun fromHours(count: Int): Double = hours(count)

        /** An offset given in minutes. */
        fun of(offsetMinutes: Int): Double = minutes(offsetMinutes)

        /** A cache lifetime given in hours. */
        fun durationOf(lifetimeHours: Int): Double = hours(lifetimeHours)

        /** Minutes as fractional hours: 90 gives 1.5. */
        fun toHours(durationMinutes: Number): Double = durationMinutes.toDouble() / 60

        /** Seconds as milliseconds. */
        fun toMillis(intervalSeconds: Number): Double = intervalSeconds.toDouble() * 1_000

        val Int.minutes: Double get() = minutes(this)

        val Int.seconds: Double get() = seconds(this)
    }

    /** Named lengths used for cache ages, thresholds and offsets. */
    object ThresholdValues {
        fun fromDays(count: Int): Double = days(count)

        /** A cache lifetime given in hours. */
        fun durationFor(lifetimeHours: Int): Double = hours(lifetimeHours)

        fun toMillis(durationMinutes: Int): Double = minutes(durationMinutes)

        /** A maximum age given in minutes. */
        fun distanceFor(maxAgeMinutes: Int): Double = minutes(maxAgeMinutes)

        fun duration(durationMinutes: Int): Double = minutes(durationMinutes)

        /** An offset of whole days back: the earliest date of a window of that many days to today. */
        fun offsetMillis(offset: Int): Double = -days(offset)

        fun threshold(thresholdHours: Int): Double = hours(thresholdHours)

        fun ofMinutes(count: Int): Double = minutes(count)

        fun ofDays(count: Int): Double = days(count)

        fun hours(count: Int): Double = Companion.hours(count)

        fun minutes(count: Int): Double = Companion.minutes(count)
    }
}
