// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.os

import android.os.Handler
import android.os.Looper

object HandlerFactory {
    /** An asynchronous handler on [looper]. */
    fun create(looper: Looper): Handler = Handler.createAsync(looper)
}
