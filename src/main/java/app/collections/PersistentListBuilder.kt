/*
 * Declares a list whose modifying operations return a PersistentListBuilder rather than change the
 * receiver, so callers must keep the returned value.
 */
package app.collections

import app.collections.list.ListBuilder

/**
 * A [PersistentList] whose modification operations return the resulting list.
 */
interface PersistentListBuilder<out E> : PersistentList<E> {
    fun builder(): ListBuilder

    fun removeMatching(predicate: (E) -> Boolean): PersistentListBuilder<E>
    fun add(element: @UnsafeVariance E): PersistentListBuilder<E>
    fun add(index: Int, element: @UnsafeVariance E): PersistentListBuilder<E>
    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentListBuilder<E>

    fun remove(element: @UnsafeVariance E): PersistentListBuilder<E>
    fun removeAt(index: Int): PersistentListBuilder<E>

    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentListBuilder<E>
    fun set(index: Int, element: @UnsafeVariance E): PersistentListBuilder<E>
}
