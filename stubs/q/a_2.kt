// Stand-in for a library callback interface under a shrunk name, as the copied CallbackDispatcher names it (one of the interfaces its merged class implements).
package q

/** A mapping from one value to another. */
interface a_2 {
    fun apply(t: Any?): Any?
}
