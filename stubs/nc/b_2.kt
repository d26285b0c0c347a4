// Stand-in for a library callback interface under a shrunk name, as the copied CallbackDispatcher names it (one of the interfaces its merged class implements).
package nc

object b_2 {
    /** Gives a component's value when asked. */
    interface a_2 {
        fun f(): Any?
    }
}
