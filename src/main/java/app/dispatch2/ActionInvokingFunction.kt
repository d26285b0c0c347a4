/*
 * Wraps a no-argument lambda so that invoking this object runs it.
 */
package app.dispatch2

class ActionInvokingFunction(val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        this.action()
    }
}
