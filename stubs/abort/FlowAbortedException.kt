// Stand-in for a kotlinx-coroutines internal class under a shrunk name (the library keeps it
// internal): its AbortFlowException; only the members the app calls.
package abort

import kotlinx.coroutines.CancellationException

/** Ends a flow's collection early once [owner] has what it needs. */
class FlowAbortedException(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")
