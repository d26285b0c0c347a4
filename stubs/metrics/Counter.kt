// Stand-in for a library's counter interface under a shrunk name (implemented by a merged class of
// library code): only the members the app calls.
package metrics

/** Something that counts occurrences. */
interface Counter {
    fun increment()
}
