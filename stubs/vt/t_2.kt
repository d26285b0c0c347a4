// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its Segment of its concurrent linked list; only the members the app calls.
package vt

/** A segment of a linked list of segments, identified by its id [c]. */
abstract class t_2(@JvmField val c: Long) : c_2() {
    /** Whether this segment has been removed from the list. */
    abstract fun c(): Boolean

    /** Unlinks this removed segment from its neighbours. */
    abstract fun d()
}
