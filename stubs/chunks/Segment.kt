// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its chunk buffer (ktor-io); only the members the app calls.
package chunks

/**
 * A piece of a byte chain. Bytes [pos, limit) of [data] are readable; [startGap] bytes before the
 * first written byte are kept free for bytes moved in from the segment before; writes may go up to
 * [start], and the room from [start] to [end] (the end gap) is held back.
 */
open class Segment(capacity: Int = SIZE) {
    @JvmField
    val data = ByteArray(capacity)

    /** Read position. */
    var pos: Int = 0

    /** Write position. */
    var limit: Int = 0

    /** Write limit: the end gap starts here. */
    var start: Int = capacity

    /** Capacity. */
    val end: Int = capacity

    var startGap: Int = 0
        private set

    private var nextSegment: Segment? = null

    fun next(): Segment? = nextSegment

    fun link(next: Segment?) {
        nextSegment = next
    }

    /** Unlinks and returns the following segment. */
    fun cleanNext(): Segment? = nextSegment.also { nextSegment = null }

    /** Moves the read position back to [newPos], claiming that part of the start gap. */
    fun reserveStartGap(newPos: Int) {
        require(newPos in 0..pos) { "Start gap cannot move to $newPos" }
        pos = newPos
        startGap = newPos
    }

    fun commitWrittenUntil(position: Int) {
        require(position in limit..start) { "Write position $position outside $limit..$start" }
        limit = position
    }

    fun resetForWrite() {
        pos = 0
        limit = 0
        startGap = 0
        start = end
        nextSegment = null
    }

    fun release(pool: Pool) {
        pool.recycle(this)
    }

    /** Keeps released segments for reuse. */
    class Pool(private val maxSize: Int = 32) {
        private val free = ArrayDeque<Segment>()

        fun borrow(): Segment = free.removeLastOrNull() ?: Segment()

        fun recycle(segment: Segment) {
            segment.resetForWrite()
            if (free.size < maxSize) free.addLast(segment)
        }
    }

    companion object {
        const val SIZE = 4096
    }
}
