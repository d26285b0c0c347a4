// Replacement of the app's HTTP backend for running and testing here (the real one cannot be had):
// a small ktor server bound to 127.0.0.1 that computes its answers from the request and the data
// set in stubs/backend-data. Started by the program's start and by the tests, not by the app.
package backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.routing
import java.time.Clock
import kotlinx.coroutines.runBlocking

object BackendServer {
    private var server: EmbeddedServer<*, *>? = null

    @Volatile
    private var boundPort = 0

    @Volatile
    internal var state: BackendState? = null

    /** The clock the data and live running follow; a test may fix it before start(). */
    @Volatile
    var clock: Clock = Clock.systemDefaultZone()

    /** Where every endpoint of BackendPaths is served, e.g. http://127.0.0.1:41234. */
    val baseUrl: String get() = "http://127.0.0.1:$boundPort"

    val isRunning: Boolean get() = server != null

    /**
     * Starts the server with fresh state from the data files and returns the bound port. While it
     * runs, another call returns the same port and keeps the state.
     */
    @Synchronized
    fun start(port: Int = 0): Int {
        if (server != null && (port == 0 || port == boundPort)) return boundPort
        stop()
        state = BackendState(BackendData.load(), clock)
        val s = embeddedServer(CIO, port = port, host = "127.0.0.1") { backendModule() }
        s.start(wait = false)
        boundPort = runBlocking { s.engine.resolvedConnectors().first().port }
        server = s
        return boundPort
    }

    @Synchronized
    fun stop() {
        server?.stop(100, 1000)
        server = null
        state = null
    }
}

internal val st: BackendState get() = BackendServer.state ?: error("BackendServer is not started")

internal fun Application.backendModule() {
    routing {
        sessionRoutes()
        referenceRoutes()
        journeyRoutes()
        offerRoutes()
        searchRoutes()
        checkoutRoutes()
        importRoutes()
        loyaltyRoutes()
    }
}

/** The signed-in session of a request's bearer token, or null. */
internal fun ApplicationCall.session(): Session? {
    val token = request.headers["Authorization"]?.removePrefix("Bearer")?.trim() ?: return null
    val s = st.sessions[token] ?: return null
    return if (s.expires.isAfter(st.now())) s else null
}

/** Answers 401 (session_expired for an old token) and returns null when there is no session. */
internal suspend fun ApplicationCall.requireSession(): Session? {
    session()?.let { return it }
    val token = request.headers["Authorization"]?.removePrefix("Bearer")?.trim()
    val expired = token != null && st.sessions[token] != null
    respondError(HttpStatusCode.Unauthorized, if (expired) "session_expired" else "unauthorized", "Sign in to continue")
    return null
}
