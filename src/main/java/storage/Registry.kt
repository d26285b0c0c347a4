package storage

import java.util.concurrent.ConcurrentHashMap

/** Values shared across the app, stored under a name. */
class Registry {
    private val entries = ConcurrentHashMap<String, Any>()

    fun put(name: String, value: Any) {
        entries[name] = value
    }

    fun get(name: String): Any? = entries[name]

    fun remove(name: String): Any? = entries.remove(name)
}
