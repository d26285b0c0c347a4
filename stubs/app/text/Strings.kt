// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.text

object Strings {
    fun concat(first: String?, second: String?): String = first.orEmpty() + second.orEmpty()
}
