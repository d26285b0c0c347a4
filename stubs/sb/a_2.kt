// Stand-in for the Facebook SDK's crash shield under a shrunk name (internal in the served SDK): classes that crashed are skipped afterwards.
package sb

import java.util.Collections
import java.util.WeakHashMap

object a_2 {
    private val crashed: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    /** Records that [owner] crashed with [throwable]. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(owner: Any, throwable: Throwable) {
        crashed.add(owner)
    }

    /** True once [owner] has crashed. */
    @JvmStatic
    fun b(owner: Any): Boolean = crashed.contains(owner)
}
