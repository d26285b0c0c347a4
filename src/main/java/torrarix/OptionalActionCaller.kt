/*
 * Invokes the wrapped nullable action, and does nothing when it is null.
 */
package torrarix

internal class OptionalActionCaller(val function: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        if (this.function != null) this.function.invoke()
    }
}
