// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its ThrowingCollector; only the members the app calls.
package tt

import kotlinx.coroutines.flow.FlowCollector

/**
 * A collector that has already failed (the compiled name of kotlinx.coroutines' ThrowingCollector):
 * every emit throws [e] again.
 */
class d1_2(@JvmField val e: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw e
    }
}
