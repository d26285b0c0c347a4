// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.engine

/** A loaded resource: the object it holds. */
open class ViewState(val value: Any?)
