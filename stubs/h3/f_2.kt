// Stand-in for a library helper under its shrunk name: the argument check used before running a
// pending task; only the members the app calls.
package h3

object f_2 {
    /** Throws NullPointerException when [value] is null. */
    @JvmStatic
    fun c(value: Any?) {
        requireNotNull(value)
    }
}
