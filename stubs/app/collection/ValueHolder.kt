// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.collection

/** Holds one value. */
class ValueHolder {
    var value: Any? = null
}
