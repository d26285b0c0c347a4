package app.util

import app.collections.nonNullEntries

object NullSafety {
    /** [block] of both values when neither is null, else null. */
    fun <A : Any, B : Any, R> combineNullable(first: A?, second: B?, block: (A, B) -> R): R? =
        if (first != null && second != null) block(first, second) else null

    /** The entries whose value is not null. */
    fun <K, V : Any> withoutNullValues(map: Map<K, V?>): Map<K, V> = nonNullEntries(map)
}
