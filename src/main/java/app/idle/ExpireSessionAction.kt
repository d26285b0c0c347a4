/*
 * Runs the wrapped action first, then stops the timer's coroutine manager.
 */
package app.idle

internal class ExpireSessionAction(
    private val action: () -> Unit,
    private val timer: IdleTimer
) : () -> Unit {

    override fun invoke() {
        action.invoke()
        timer.appState.stop()
    }
}
