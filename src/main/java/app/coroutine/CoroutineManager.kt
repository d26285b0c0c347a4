/*
 * Declares starting a block under a CoroutineKind, checking whether one runs, and stopping.
 */
package app.coroutine

interface CoroutineManager {
    fun start(kind: CoroutineKind, block: () -> Unit)
    fun isRunning(): Boolean
    fun stop()
}
