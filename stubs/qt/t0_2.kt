// Stand-in name: kotlinx-coroutines' Unconfined dispatcher under a shrunk name used by some files,
// pointed at the real one.
package qt

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object t0_2 {
    /** Runs where the caller is until the first suspension. */
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Unconfined
}
