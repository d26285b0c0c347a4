// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its chunk-buffer input chain (ktor-io); only the members the app calls.
package bytes

import chunks.Segment

/**
 * Bytes to read, held in a chain of segments. The chain itself is the first segment; [head] is the
 * segment being read, [headPosition]..[headEndExclusive] its readable window, and [tailRemaining]
 * counts the readable bytes in the segments after it.
 */
class BufferChain(val pool: Segment.Pool = Segment.Pool()) : Segment() {
    private var head: Segment = this
    var headPosition: Int = 0
    var headEndExclusive: Int = 0
    var tailRemaining: Long = 0L
        private set

    fun currentHead(): Segment = head

    fun updateHead(segment: Segment) {
        head = segment
        headPosition = segment.pos
        headEndExclusive = segment.limit
    }

    fun updateTailRemaining(value: Long) {
        tailRemaining = value
    }

    /** Adds [segment] at the end of the chain. */
    fun append(segment: Segment) {
        var last: Segment = head
        while (true) last = last.next() ?: break
        last.link(segment)
        if (head === this && headPosition == headEndExclusive) {
            // Nothing is left in the chain's own bytes, so reading moves on to the new segment.
            updateHead(segment)
        } else {
            tailRemaining += (segment.limit - segment.pos).toLong()
        }
    }

    /** Drops [current], read to its end, and makes the next segment with bytes the head; null at the end. */
    fun ensureNext(current: Segment): Segment? {
        var next = current.cleanNext()
        if (current !== this) current.release(pool)
        while (next != null && next.limit - next.pos <= 0) {
            val empty: Segment = next
            next = empty.cleanNext()
            empty.release(pool)
        }
        if (next == null) {
            updateHead(this)
            headPosition = headEndExclusive
            tailRemaining = 0L
            return null
        }
        updateHead(next)
        tailRemaining -= (next.limit - next.pos).toLong()
        if (tailRemaining < 0) tailRemaining = 0L
        return next
    }

    /** Moves the unread bytes of [segment] to the start of its array and frees its end gap. */
    fun fixGap(segment: Segment) {
        val size = segment.limit - segment.pos
        System.arraycopy(segment.data, segment.pos, segment.data, 0, size)
        segment.reserveStartGap(0)
        segment.limit = size
        segment.start = segment.end
        if (segment === head) updateHead(segment)
    }

    /**
     * A head holding at least [minSize] readable bytes, pulling bytes forward from the segments
     * after it when needed; null when the chain holds fewer bytes.
     */
    fun prepareRead(minSize: Int, current: Segment): Segment? {
        if (current.limit - current.pos >= minSize) return current
        if (current.end - current.pos < minSize) return null
        if (current.pos > 0) fixGap(current)
        while (current.limit - current.pos < minSize) {
            val next = current.next() ?: return null
            val count = minOf(minSize - (current.limit - current.pos), next.limit - next.pos)
            System.arraycopy(next.data, next.pos, current.data, current.limit, count)
            current.limit += count
            next.pos += count
            tailRemaining -= count.toLong()
            if (next.limit == next.pos) {
                current.link(next.cleanNext())
                next.release(pool)
            }
        }
        if (current === head) updateHead(current)
        return current
    }
}
