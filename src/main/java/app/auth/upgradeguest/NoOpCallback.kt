/*
 * Shared no-argument function with an empty body, usable wherever a callback is required.
 */
package app.auth.upgradeguest

object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
