// Stand-in for a kotlinx-coroutines internal marker (Symbol, internal in the served library) under another name.
package token

/** A unique marker value known by its [name]. */
data class NamedToken(val name: String, val kind: Int, val flags: Int) {
    override fun toString(): String = "<$name>"
}
