// Stand-in for kotlinx-serialization's internal CachedNames descriptor interface under a shrunk
// name: only the members the app calls.
package eu

/** A serial descriptor that keeps the set of its element names. */
interface NamesDescriptor {
    fun names(): Set<String>
}
