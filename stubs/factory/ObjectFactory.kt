// Stand-in for a library's object-constructor interface under a shrunk name:
// only the members the app calls.
package factory

/** Makes a new, empty object each time [create] is called. */
interface ObjectFactory {
    fun create(): Any
}
