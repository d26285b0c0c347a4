// Stand-in name: kotlinx-coroutines' GlobalScope under a shrunk name used by some files,
// pointed at the real object.
package qt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

object JobContext {
    /** The scope of work that outlives any screen. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val instance: CoroutineScope = GlobalScope
}
