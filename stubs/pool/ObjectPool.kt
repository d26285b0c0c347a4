// Stand-in for a library's object pool under a shrunk name (library internal):
// only the members the app calls.
package pool

/** A pool of at most [capacity] reusable objects. */
class ObjectPool<T : Any>(val capacity: Int)
