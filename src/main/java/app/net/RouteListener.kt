/*
 * Lets a caller be told which route failed to connect for a call; connectFailed may throw
 * IOException.
 */
package app.net

import callback.NoOpCallback
import okhttp3.Call
import java.io.IOException

interface RouteListener {
    @Throws(IOException::class)
    fun connectFailed(route: Route2, call: Call)

    companion object {
        @JvmField
        val EMPTY_LISTENER = NoOpCallback()
    }
}
