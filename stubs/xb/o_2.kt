// Stand-in for a library callback interface under a shrunk name, as the copied CallbackDispatcher names it (one of the interfaces its merged class implements).
package xb

object o_2 {
    /** A mapping from one value to another. */
    interface c_2 {
        fun apply(t: Any?): Any?
    }
}
