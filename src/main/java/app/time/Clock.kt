package app.time

/**
 * Source of the current time, as milliseconds since the epoch. The nested objects and the
 * companion all read the system clock.
 */
interface Clock {
    fun now(): Double

    companion object : Clock {
        override fun now(): Double = java.lang.System.currentTimeMillis().toDouble()
    }

    object System : Clock {
        override fun now(): Double = Companion.now()
    }

    object SystemClock : Clock {
        override fun now(): Double = Companion.now()
    }

    object SystemClock2 : Clock {
        override fun now(): Double = Companion.now()
    }

    object Default : Clock {
        override fun now(): Double = Companion.now()
    }
}
