/*
 * Adapts a no-argument callback into a function object that forwards each call unchanged.
 */
package app.home.ui

class CallbackWrapper(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
