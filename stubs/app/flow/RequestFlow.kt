// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its SafeFlow (the flow { } builder's class); only the members the app calls.
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow whose values come from [block], run once per collection. */
class RequestFlow<T>(private val block: suspend (FlowCollector<T>) -> Unit) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = block(collector)
}
