package app.collections

/**
 * A read-only set with elements of type E.
 */
interface PersistentSet<out E> : Set<E>
