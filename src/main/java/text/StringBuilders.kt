package text

object StringBuilders {
    /** Appends [value] and then [suffix], and returns the whole text, as generated toString()s do. */
    @JvmStatic
    fun appendAndFinish(builder: StringBuilder, value: Int, suffix: String): String =
        builder.append(value).append(suffix).toString()
}
