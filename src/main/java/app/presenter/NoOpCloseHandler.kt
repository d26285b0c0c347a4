/*
 * Shared closure that does nothing; showErrorAlert uses it as its default close handler.
 */
package app.presenter

object NoOpCloseHandler : () -> Unit {
    override fun invoke() {
    }
}
