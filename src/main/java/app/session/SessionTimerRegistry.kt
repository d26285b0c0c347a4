package app.session

import app.coroutine.CoroutineKind
import app.coroutine.CoroutineManager
import app.session2.BackgroundedAction

class SessionTimerRegistry : CoroutineManager {
    val timers = mutableMapOf<CoroutineKind, BackgroundedAction>()
    val callbacks = mutableMapOf<CoroutineKind, () -> Unit>()
    var pendingCount = 0

    /**
     * Only the first login action is kept; later registrations are ignored while an entry exists.
     */
    fun registerLoginCoroutine(action: BackgroundedAction) {
        timers.putIfAbsent(CoroutineKind.LOGIN_COROUTINE, action)
    }

    override fun stop() {
        timers.remove(CoroutineKind.RESERVATION_TIMER)
    }

    /**
     * Only the first callback per kind is kept; a later callback for the same kind is ignored.
     */
    override fun start(kind: CoroutineKind, callback: () -> Unit) {
        callbacks.putIfAbsent(kind, callback)
    }

    override fun isRunning(): Boolean = pendingCount == 0

    private var startedActivities = 0

    /**
     * An activity started. When it is the first one, the app has come to the foreground and the
     * registered callbacks run (for example the login refresh check).
     */
    fun handleStart() {
        if (startedActivities++ == 0) callbacks.values.forEach { it() }
    }

    /**
     * An activity stopped. When none is left started, the app is in the background and the timers
     * run (for example cancelling an in-flight login).
     */
    fun handleStop() {
        if (startedActivities > 0 && --startedActivities == 0) timers.values.forEach { it() }
    }
}
