// Stand-in for a library's object-constructor interface (JSON map construction) under a shrunk
// name: only the members the app calls.
package construct

/** Makes the empty map that a builder fills. */
interface MapFactory {
    fun createEmptyMap(): Any
}
