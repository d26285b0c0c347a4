/*
 * Runs the optional no-argument action, and is a no-op when it is absent.
 */
package torrarix

internal class OptionalActionRunner(val function: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        if (this.function != null) this.function.invoke()
    }
}
