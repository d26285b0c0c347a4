// Stand-ins for kotlinx-coroutines entry points under other names (some internal in the served library), handing on to the public API.
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.launch

object CoroutineBuilders {
    /** Launches [block] in [scope] on [context]; [start] and [mask] are the compiled default-argument flags. */
    @Suppress("UNUSED_PARAMETER")
    fun launch(scope: CoroutineScope, context: CoroutineContext, start: Int, block: suspend (CoroutineScope) -> Unit, mask: Int): Job =
        scope.launch(context) { block(this) }
}

object GlobalCoroutineScope {
    @OptIn(DelicateCoroutinesApi::class)
    val INSTANCE: CoroutineScope = GlobalScope
}

object CoroutineDispatchers {
    /** The dispatcher that byte copies run on. */
    val copyDispatcher: CoroutineContext get() = Dispatchers.Unconfined
}

object ExceptionHandling {
    /** Hands [exception] to the context's exception handler, or the thread's when it has none. */
    @OptIn(InternalCoroutinesApi::class)
    fun handle(context: CoroutineContext, exception: Throwable) = handleCoroutineException(context, exception)
}
