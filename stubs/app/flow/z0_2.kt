// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its non-null value wrapper (null held as the NULL symbol); only the members the app calls.
package app.flow

/** A value that is never null: a null is held as app.util.Shadow.nullMarker. */
class z0_2<T>(@JvmField val value: Any)
