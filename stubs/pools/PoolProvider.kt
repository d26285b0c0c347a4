// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its buffer-pool provider; only the members the app calls.
package pools

import buffers.BufferPool

/** Creates buffer pools. */
interface PoolProvider {
    fun newPool(maxByteCount: Int): BufferPool
}
