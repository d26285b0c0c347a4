// Stand-in for a Play Services internal flag holder under a shrunk name (internal to the served
// library): only the members the app calls.
package app.util

/** Holder read before a flag value is supplied, so that the flags are loaded first. */
object FlagRegistry {
    @JvmField
    val flags: Any = Any()
}
