// Stand-in for AndroidX Lifecycle's CreationExtras, as the library copy in the tree names it
// (another package than the served one): only the members the app calls.
package viewmodel

/** Extra values handed to a view model's initializer, looked up by key. */
abstract class CreationExtras {
    val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    /** A key of an extra whose value has type [T]. */
    interface Key<T>

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: Key<T>): T? = extras[key] as T?

    /** No extras. */
    object Empty : CreationExtras()
}
