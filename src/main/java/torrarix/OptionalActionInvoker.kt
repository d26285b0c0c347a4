/*
 * Calls the held action if one was given, otherwise does nothing.
 */
package torrarix

internal class OptionalActionInvoker(val function: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        if (this.function != null) this.function.invoke()
    }
}
