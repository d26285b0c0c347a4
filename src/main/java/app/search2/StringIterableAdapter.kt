/*
 * Groups strings by their own value, so each element is its own key.
 */
package app.search2

class StringIterableAdapter(private val iterable: Iterable<String>) : Grouping<String, String> {
    override fun sourceIterator(): Iterator<String> = iterable.iterator()

    override fun keyOf(element: String): String = element
}
