/*
 * Wraps a stored callback as a function object that runs it on every invoke.
 */
package app.trains.list

class ActionInvoker(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
