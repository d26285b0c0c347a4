/*
 * Tells the timer's current warning view, if one is set, that it finished.
 */
package app.idle

internal class HideWarningAction(private val timer: IdleTimer) : () -> Unit {

    override fun invoke() {
        timer.warningView?.onFinished()
    }
}
