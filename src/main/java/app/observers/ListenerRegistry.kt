/*
 * Registers and unregisters Listener callbacks and broadcasts updates to them.
 */
package app.observers

interface ListenerRegistry {
    fun notifyListeners()
    fun addListener(delegate: Listener)
    fun removeListener(delegate: Listener)
}
