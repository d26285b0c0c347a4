// Stand-in for a library's retain counter under a shrunk name (used by a merged class of library
// code): only the members the app calls.
package retain

/** Counts the holders that keep a shared resource alive. */
class Retainer {
    var count: Int = 0
        private set

    fun retain() {
        count++
    }

    /** True when the last holder let go. */
    fun release(): Boolean {
        check(count > 0) { "Released more often than retained" }
        count--
        return count == 0
    }
}
