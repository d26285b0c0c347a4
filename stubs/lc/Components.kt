// Stand-in for a Firebase components internal under a shrunk name (private in the served library), as the copied CallbackDispatcher names it: only the members it uses.
package lc

import android.content.Context

/** A lazily started component: [i] starts it. */
class i(@JvmField val i: Starter) {
    fun interface Starter {
        fun g()
    }
}

/** Starts the components for each context that [b] lists, through [c]. */
class k_2(@JvmField val b: Contexts, @JvmField val c: Initializer) {
    fun interface Contexts {
        fun C(): List<Context>
    }

    fun interface Initializer {
        fun b(context: Context, mode: Int)
    }
}
