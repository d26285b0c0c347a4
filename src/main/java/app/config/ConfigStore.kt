/*
 * Declares a key-value configuration store with typed lookups and registration of
 * NavigationActions listeners.
 */
package app.config

interface ConfigStore {

    /**
     * Takes a LinkedHashMap, so entries keep insertion order, and values may be null.
     */
    fun setAll(configMap: LinkedHashMap<String, Any?>)

    fun getAll(): LinkedHashMap<String, Any?>

    fun getString(configKey: String): String?

    fun getInteger(configKey: String): Int?

    fun addListener(configListener: NavigationActions)

    fun removeListener(configListener: NavigationActions)
}
