// Stand-in for a library callback interface under a shrunk name, as the copied CallbackDispatcher names it (one of the interfaces its merged class implements).
package c4

/** A step that turns a request into its response. */
interface d_2 {
    fun apply(t: Any?): Any?
}
