/*
 * Triggers the wrapped action only when it is non-null, otherwise does nothing.
 */
package torrarix

internal class OptionalActionTrigger(val function: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        if (this.function != null) this.function.invoke()
    }
}
