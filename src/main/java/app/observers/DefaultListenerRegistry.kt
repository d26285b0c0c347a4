/*
 * Keeps registered listeners in a set, so a duplicate registration is ignored, and calls onUpdate
 * on each one when notifyListeners runs.
 */
package app.observers

class DefaultListenerRegistry : ListenerRegistry {

    private val listeners = mutableSetOf<Listener>()

    override fun notifyListeners() {
        listeners.forEach { it?.onUpdate() }
    }

    override fun addListener(delegate: Listener) {
        if (!listeners.contains(delegate)) {
            listeners.add(delegate)
        }
    }

    override fun removeListener(delegate: Listener) {
        listeners.remove(delegate)
    }
}
