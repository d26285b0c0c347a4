package app.ui2

/** Prefixes of the search-form query keys for the time of each direction. */
object QueryPrefixes {
    /** 1 is the outward journey ("out"), 2 the return ("ret"). */
    fun direction(direction: Int): String = if (direction == 2) "ret" else "out"
}
