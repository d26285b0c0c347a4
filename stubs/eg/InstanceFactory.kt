// Stand-in for a library's object-constructor interface under a shrunk name:
// only the members the app calls.
package eg

/** Makes a new instance on each [create]. */
interface InstanceFactory {
    fun create(): Any
}
