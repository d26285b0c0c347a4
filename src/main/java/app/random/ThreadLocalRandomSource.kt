/*
 * Draws from the calling thread's ThreadLocalRandom. nextInt returns a value from from inclusive
 * to until exclusive, and throws unless from is below until.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    override fun getRandom(): Random = ThreadLocalRandom.current()

    override fun nextInt(
        from: Int,
        until: Int,
    ): Int = ThreadLocalRandom.current().nextInt(from, until)
}
