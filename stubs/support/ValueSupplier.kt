// Stand-in for a Play Services internal flag-supplier interface under a shrunk name (library
// internal): only the members the app calls.
package support

/** Supplies one value on demand. */
interface ValueSupplier {
    fun get(): Any?
}
