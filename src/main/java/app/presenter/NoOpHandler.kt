/*
 * Shared closure that does nothing; it is the default AlertAction handler and serves the OK and
 * Cancel buttons.
 */
package app.presenter

object NoOpHandler : () -> Unit {
    override fun invoke() {
    }
}
