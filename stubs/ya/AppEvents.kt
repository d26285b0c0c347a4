// Stand-in for Facebook SDK app-event internals under their shrunk names, not public in the served
// SDK: the event queue, its collection, store and logger; only the members the app calls. Nothing
// is sent to Facebook from here: a flush moves the queued events into the store.
package ya

import android.os.Bundle
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

/** An app id with the access token its events are sent under. */
data class a_2(val accessTokenString: String?, val applicationId: String)

/** One app event: its name and parameters. */
data class c_2(val name: String, val parameters: Bundle? = null)

/** Events of one app id and token. */
class SessionEvents {
    val events = mutableListOf<c_2>()

    fun a(event: c_2) {
        events.add(event)
    }
}

/** The queued events, per app id and token. */
class EventCollection {
    private val states = LinkedHashMap<a_2, SessionEvents>()

    /** The events of [pair], made on first use. */
    @Synchronized
    fun d(pair: a_2): SessionEvents = states.getOrPut(pair) { SessionEvents() }

    /** How many events are queued. */
    @Synchronized
    fun b(): Int = states.values.sumOf { it.events.size }

    @Synchronized
    fun drain(): Map<a_2, List<c_2>> = states.mapValues { it.value.events.toList() }.also { states.clear() }
}

/** Events kept for a later send, per app id and token. */
class p_2(val events: Map<a_2, List<c_2>>)

/** Why the queue is flushed. */
enum class l_2 { EXPLICIT, TIMER, EVENT_THRESHOLD }

/** The app event queue: [c] holds the events, a flush runs past [b] of them or [f] after a delay. */
object e_2 {
    val c = EventCollection()
    const val b = 100
    val d: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    var e: ScheduledFuture<*>? = null
    val f = Runnable {
        e = null
        d(l_2.TIMER)
    }

    /** Flushes the queue for [reason]: the queued events move into the store. */
    fun d(reason: l_2) {
        c.drain().forEach { (pair, events) -> f_2.b(pair, p_2(mapOf(pair to events))) }
    }
}

/** The store of events kept for a later send. */
object f_2 {
    private val stored = LinkedHashMap<a_2, MutableList<c_2>>()

    @JvmStatic
    @Synchronized
    fun b(pair: a_2, events: p_2) {
        events.events.forEach { (key, list) -> stored.getOrPut(key) { mutableListOf() }.addAll(list) }
    }
}

/** The app events logger's settings. */
class g_2 {
    /** When queued events are flushed. */
    enum class b_2 { AUTO, EXPLICIT_ONLY }
}

/** Logs app events into the queue for [pair]. */
class h_2(private val pair: ya.a_2) {
    /** Logs the event [name] with [parameters]. */
    fun g(name: String, parameters: Bundle?) {
        synchronized(e_2.c) { e_2.c.d(pair).a(c_2(name, parameters)) }
    }

    companion object a_2 {
        var flushBehavior = g_2.b_2.AUTO

        fun b(): g_2.b_2 = flushBehavior
    }
}
