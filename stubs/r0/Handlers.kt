// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its composition-local handler; only the members the app calls.
package r0

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

/** Handles requests from composables. */
interface Handler

/** Used when no handler is provided. */
object NoHandler : Handler

/** A provided [handler] bound to the [context] of the composition. */
class ContextHandler(val context: Context, val handler: Handler) : Handler

/** The handler provided to the composition, null when none is. */
val HandlerLocals = staticCompositionLocalOf<Handler?> { null }
