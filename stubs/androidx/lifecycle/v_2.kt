// Stand-in for a library callback interface under a shrunk name, as the copied CallbackDispatcher names it (one of the interfaces its merged class implements).
package androidx.lifecycle

/** Told of each new value. */
interface v_2 {
    fun c(info: Any?)
}
