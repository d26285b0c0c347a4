// Stand-in for Play Core's task classes under shrunk names (not in the served libraries):
// only the members the app calls.
package tf

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * A Play Core task: [a] guards it, [c] tells whether it is complete, [e] holds its failure and
 * [b] the listeners waiting for it.
 */
class m_2<T> {
    @JvmField
    val a = Any()

    @JvmField
    var c = false

    @JvmField
    var e: Exception? = null

    @JvmField
    val b = ListenerQueue()

    fun fail(error: Exception) {
        synchronized(a) {
            if (c) throw IllegalStateException("Task is already complete")
            c = true
            e = error
        }
        b.g(this)
    }

    /** Runs the waiting listeners once the task is complete. */
    fun c() {
        synchronized(a) {
            if (!c) return
        }
        b.g(this)
    }
}

/** Listeners waiting for a task: [f] adds one, [g] runs and removes them all. */
class ListenerQueue {
    private val listeners = ArrayList<g_2>()

    fun f(listener: g_2) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun g(task: m_2<*>) {
        val ready = synchronized(listeners) { ArrayList(listeners).also { listeners.clear() } }
        ready.forEach { it.run(task) }
    }
}

/** The source of a task [a], completed by the service. */
class i {
    @JvmField
    val a = m_2<Any?>()
}

/** Calls [listener] on [executor] when the task completes. */
class g_2(private val executor: Executor, private val listener: OnComplete) {
    fun run(task: m_2<*>) = executor.execute { listener.onComplete(task) }
}

fun interface OnComplete {
    fun onComplete(task: m_2<*>)
}

object e_2 {
    /** The main thread. */
    @JvmField
    val a: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
