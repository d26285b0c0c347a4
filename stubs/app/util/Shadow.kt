// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its NULL symbol; only the members the app calls.
package app.util

import state.StateMarker

object Shadow {
    /** Stands for null where a value may not be null. */
    @JvmField
    val nullMarker = StateMarker("NULL")
}
