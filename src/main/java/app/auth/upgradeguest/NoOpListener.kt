/*
 * Shared no-argument function that ignores every invocation and returns immediately.
 */
package app.auth.upgradeguest

object NoOpListener : () -> Unit {
    override fun invoke() {
    }
}
