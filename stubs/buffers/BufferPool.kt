// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its byte-buffer pool; only the members the app calls.
package buffers

import dranera.Buffer2

/** A pool of byte buffers, each made by [allocator] and at most [maxByteCount] bytes. */
class BufferPool(val allocator: Buffer2, val maxByteCount: Int)
