/*
 * Merges a list of binding maps into one table and hands out a single cached instance per
 * Provider. It can also defer to a parent container. A lookup goes through findProvider (parent
 * first, then local) and returns the provider's stored instance, creating it under a lock on the
 * first request. get<T>() fails on an unbound type, while get(Class) returns null instead.
 */
package app.injection

class Container(
    modules: List<Map<Class<*>, Provider<*>>>,
    val parent: Container?
) {

    val bindings = HashMap<Class<*>, Provider<*>>()

    init {
        // Maps are merged in list order, so a later map replaces an earlier one for the same class
        // key.
        modules.forEach {
            bindings.putAll ( it )
        }
    }

    /**
     * Goes through resolve, so an unbound type throws IllegalStateException rather than returning
     * null.
     */
    inline fun <reified T : Any> get(): T = resolve ( this, T::class.java )

    // Returns null instead of failing when no provider is registered.
    fun <T : Any> get(c: Class<T>): T? =
        findProvider ( c )?.let { provider ->
            synchronized(provider) {
                // Locking on the provider means two threads making the first request can't both
                // create an instance; the second sees the stored one.
                provider.instance ?: provider.create(this).also { provider.instance = it }
            }
        }

    // Looks in the parent container first, then in this one.
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> findProvider( c: Class<T> ): Provider<T>? =
        parent?.findProvider ( c ) ?:
            bindings[c] as? Provider<T>

    companion object {
        @JvmStatic
        fun <T : Any> resolve(container: Container, c: Class<T>): T {
            val provider = container.findProvider(c)
                ?: error("No definition found for ${c.simpleName}")
            return synchronized(provider) {
                // create receives the requesting container, so a provider found in the parent
                // still resolves its own dependencies from the child. The instance lives on the
                // Provider object, and every container holding that same Provider shares it.
                provider.instance ?: provider.create(container).also { provider.instance = it }
            }
        }
    }
}
