// Stand-in for an AndroidX object pool (Pools.SimplePool, of ConstraintLayout's solver and of
// androidx.core) under its shrunk merged name: only the members the app calls.
package solver

import androidx.core.util.Pools

/** A pool keeping up to [maxPoolSize] released objects; [kind] tells which of the merged pools it is. */
class ObjectPool(maxPoolSize: Int, val kind: Int) : Pools.SimplePool<Any>(maxPoolSize)
