/*
 * Wraps a no-argument action so it can be passed as a Function0.
 */
package core.screen.account

internal class ActionLambda(private val action: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
