/*
 * Wraps a no-argument action as a function object whose invoke runs it.
 */
package app.valterix

class InvokeWrapper(private val action: () -> Unit) : () -> Unit {

  override fun invoke() {
    action()
  }
}
