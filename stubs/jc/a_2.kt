// Stand-in for the data-transport library's CCT backend internals under shrunk names (private in the served library), as the copied CallbackDispatcher names them: only the members it uses.
package jc

import android.util.Log

object a_2 {
    /** The log tag of [name]. */
    @JvmStatic
    fun c(name: String): String = "TRuntime."

    @JvmStatic
    fun b(name: String, message: String, error: Throwable) {
        Log.e(c(name), message, error)
    }

    @JvmStatic
    fun a(name: String, format: String, arg: Any?) {
        val tag = c(name)
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, String.format(format, arg))
    }
}
