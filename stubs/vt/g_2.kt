// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its DispatchedContinuation (shrunk form); only the members the app calls.
package vt

import kotlin.coroutines.Continuation

/** A continuation resumed through a dispatcher: [e] the continuation, [w] its thread-context element. */
class g_2<T>(@JvmField val e: Continuation<T>, @JvmField val w: Any?)
