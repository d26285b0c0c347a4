// Stand-in for an HTTP/2 transport library's buffer pool under a shrunk name (library internal):
// only the members the app calls.
package pool

/** A pool keeping at most [maxPooled] buffers for reuse. */
class BufferPool(val maxPooled: Int)
