// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its Symbol; only the members the app calls.
package state

/** A named marker object for a state, told apart by identity; [symbol] names it in logs. */
class StateMarker(@JvmField val symbol: String, flags: Int = 0, mask: Int = 0) {
    override fun toString(): String = "<$symbol>"
}
