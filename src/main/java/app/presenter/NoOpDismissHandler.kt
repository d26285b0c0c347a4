/*
 * Shared closure that does nothing; MvpView alert dialogs use it as their default dismiss handler.
 */
package app.presenter

object NoOpDismissHandler : () -> Unit {
    override fun invoke() {
    }
}
