// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its chunk-buffer output chain (ktor-io); only the members the app calls.
package bytes

import chunks.Segment

/**
 * Bytes being written, as a chain of segments borrowed from [pool]; [tail] is the segment being
 * written, from [tailPosition] up to [tailEndExclusive].
 */
class SegmentPool(val pool: Segment.Pool = Segment.Pool()) {
    var head: Segment? = null
        private set
    var tail: Segment? = null
        private set
    var tailPosition: Int = 0
    var tailEndExclusive: Int = 0

    /** Records the bytes written to the tail so far. */
    fun completeWrite() {
        tail?.commitWrittenUntil(tailPosition)
    }

    fun appendSegment(segment: Segment) {
        val last = tail
        if (last == null) head = segment else last.link(segment)
        tail = segment
        tailPosition = segment.limit
        tailEndExclusive = segment.start
    }
}
