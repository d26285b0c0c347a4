/*
 * Callback that a ListenerRegistry invokes when it notifies its listeners.
 */
package app.observers

interface Listener {
    fun onUpdate()
}
