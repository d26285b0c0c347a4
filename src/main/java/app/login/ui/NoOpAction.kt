/*
 * A shared function object that does nothing, used as DarkButton's default click handler.
 */
package app.login.ui

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
