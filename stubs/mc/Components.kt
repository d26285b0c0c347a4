// Stand-in for a Firebase components internal under a shrunk name (private in the served library), as the copied CallbackDispatcher names it: only the members it uses.
package mc

/** A component whose value [k] gives. */
fun interface c_2 {
    fun k(): Any?
}

/** A component whose value [d] gives. */
fun interface d_2 {
    fun d(): Any?
}
