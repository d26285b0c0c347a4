package app.collections

import app.util.DiscountUtils

/**
 * A read-only list with elements of type E.
 */
interface PersistentList<out E> : List<E> {

    /**
     * A view of the elements of [source] from [fromIndex] (inclusive) to `toIndex` (exclusive).
     */
    class PersistentSubList<out E>(
        private val source: PersistentList<E>,
        private val fromIndex: Int,
        toIndex: Int,
    ) : AbstractList<E>(), PersistentList<E> {

        /**
         * Bad bounds fail here at construction rather than on a later read.
         */
        init {
            DiscountUtils.checkRangeIndexes(fromIndex, toIndex, source.size)
        }

        /**
         * For example, fromIndex 2 and toIndex 5 give size 3.
         */
        override val size: Int = toIndex - fromIndex

        override fun get(index: Int): E {
            DiscountUtils.checkElementIndex(index, size)
            return source[fromIndex + index]
        }

        override fun subList(fromIndex: Int, toIndex: Int): PersistentList<E> {
            DiscountUtils.checkRangeIndexes(fromIndex, toIndex, size)
            // Nested views point at the original source with the offsets added: range [1, 4) of a
            // view starting at 2 reads source [3, 6).
            return PersistentSubList(source, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }
    }
}
