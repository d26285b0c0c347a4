package app.common

/** The codes of a numbered set of constants, which run from 1. */
object EnumOrdinals {
    fun ordinals(count: Int): IntArray = IntArray(count) { it + 1 }
}
