package app.collections

import core.model.shared.JourneyDetail

/**
 * Small list and map helpers.
 */
object ListUtils {
    fun <T> listOf(vararg items: T): List<T> = items.asList()

    fun <T> fromArray(vararg items: T): List<T> = items.asList()

    fun <T> valuesFor(item: T): List<T> = kotlin.collections.listOf(item)

    fun <K, V> fromPair(pair: Pair<K, V>): Map<K, V> = mapOf(pair)

    fun <T> toList(items: Iterable<T>): List<T> = items.toList()

    fun <T> toList(items: Array<out T>): List<T> = items.toList()

    fun firstOrNull(items: List<*>): Any? = items.firstOrNull()

    /** Initial capacity for a hash map that will hold [expectedSize] entries without growing. */
    fun mapCapacity(expectedSize: Int): Int = when {
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> expectedSize + expectedSize / 3
        else -> Int.MAX_VALUE
    }

    /** [block] of both values when neither is null, else null. */
    fun <A : Any, B : Any, R> combineNullable(first: A?, second: B?, block: (A, B) -> R): R? =
        if (first != null && second != null) block(first, second) else null

    /** The smaller of the values that are not null, or null when both are null. */
    fun <T : Comparable<T>> minOfNullable(first: T?, second: T?): T? = when {
        first == null -> second
        second == null -> first
        else -> minOf(first, second)
    }

    /** The barcodes list sent to the import API: the one scanned barcode. */
    fun formatBarcode(barcode: String): List<String> = kotlin.collections.listOf(barcode)

    fun mapJourneyDetails(journeyDetail: JourneyDetail): List<JourneyDetail> = kotlin.collections.listOf(journeyDetail)
}
