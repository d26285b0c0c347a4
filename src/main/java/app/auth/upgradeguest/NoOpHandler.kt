/*
 * Singleton no-argument function whose invocation has no effect at all.
 */
package app.auth.upgradeguest

object NoOpHandler : () -> Unit {
    override fun invoke() {
    }
}
