package callback

import app.net.Route2
import app.net.RouteListener
import okhttp3.Call

/** A [RouteListener] that ignores failed connections. */
class NoOpCallback : RouteListener {
    override fun connectFailed(route: Route2, call: Call) {}
}
