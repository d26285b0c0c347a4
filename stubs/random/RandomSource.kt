// Stand-in for the Kotlin standard library's internal AbstractPlatformRandom under another name:
// only the members the app calls.
package random

import java.util.Random

/** A source of random numbers. */
abstract class RandomSource {
    abstract fun getRandom(): Random

    /** A number from [from] (inclusive) to [until] (exclusive). */
    open fun nextInt(from: Int, until: Int): Int {
        require(from < until) { "from $from must be below until $until" }
        return from + getRandom().nextInt(until - from)
    }
}
