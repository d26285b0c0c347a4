/*
 * A single shared no-argument function that does nothing when invoked.
 */
package app.auth.upgradeguest

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
