// Stand-ins for Jetpack Compose runtime internals under other names (not public in the served runtime): only what the copied code uses.
package runtime

object ComposerChecks {
    /** Throws IllegalStateException when [value] is false. */
    fun requireState(value: Boolean) = check(value)
}

/** A position in the slot table; a negative [location] counts from the end. */
class SlotAnchor(var location: Int)
