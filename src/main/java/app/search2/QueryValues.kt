package app.search2

/** Values of the search-form query flags. */
object QueryValues {
    /** 1 is yes ("y"), 2 is no ("n"). */
    fun yesNo(value: Int): String = if (value == 1) "y" else "n"
}
