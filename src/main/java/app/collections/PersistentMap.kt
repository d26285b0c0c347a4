package app.collections

import app.collections.map.MapBuilder

/**
 * A read-only map with keys of type K and values of type V.
 *
 * The [builder] function creates a builder for the map.
 */
interface PersistentMap<K, out V> : Map<K, V> {
    /**
     * The returned builder is typed by neither K nor V.
     */
    fun builder(): MapBuilder
}
