package app.collections

import app.collections.set.PersistentSetImpl
import app.runtime.StateRegistry

/**
 * A [PersistentSet] whose modification operations return the resulting set.
 */
interface PersistentSetBuilder<out E> : PersistentSet<E> {
    /**
     * Accepts only StateRegistry.Entry elements and returns the concrete PersistentSetImpl.
     */
    fun add(element: StateRegistry.Entry): PersistentSetImpl

    fun remove(element: Any?): PersistentSetImpl
}
