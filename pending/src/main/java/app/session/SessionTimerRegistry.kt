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

    override fun cancelReservationTimer() {
        timers.remove(CoroutineKind.RESERVATION_TIMER)
    }

    /**
     * Only the first callback per kind is kept; a later callback for the same kind is ignored.
     */
    override fun startTimer(kind: CoroutineKind, callback: () -> Unit) {
        callbacks.putIfAbsent(kind, callback)
    }

    override fun hasPendingCoroutines(): Boolean = pendingCount == 0
}
