package core.screen.deals

import app.time.DateFormatter
import metrics.Counter
import pooling.TimedPool
import scheduling.TaskScheduler
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds one of several kinds of state, picked by the constructor. [increment] is meant for
 * the counting kind, which holds an [AtomicLong].
 */
class RateLimitedCounter : Counter {
    @JvmField
    val rateLimiter: Any

    constructor(kind: Int) {
        // Kind 1 counts, 3 holds a minute-based pool, 4 a set; any other kind, including 2, holds
        // a date formatter.
        rateLimiter = when (kind) {
            1 -> AtomicLong()
            3 -> TimedPool(TaskScheduler.INSTANCE, TimeUnit.MINUTES)
            4 -> LinkedHashSet<Any>()
            else -> DateFormatter.forPattern("yyyy-MM-dd")
        }
    }

    /** The date formatter held by the formatting kinds. */
    val value: DateFormatter get() = rateLimiter as DateFormatter

    constructor(timeUnit: TimeUnit) {
        rateLimiter = TimedPool(TaskScheduler.INSTANCE, timeUnit)
    }

    /**
     * Only valid for kind 1; any other state makes the cast throw ClassCastException.
     */
    override fun increment() {
        (rateLimiter as AtomicLong).getAndAdd(1L)
    }
}
