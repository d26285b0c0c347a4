package text

object StringUtils {
    /** Appends [value] and then [suffix], and returns the whole text, as generated toString()s do. */
    fun appendEnd(builder: StringBuilder, value: Any?, suffix: String): String =
        builder.append(value).append(suffix).toString()

    fun appendText(builder: StringBuilder, value: Any?, suffix: String): String =
        appendEnd(builder, value, suffix)

    fun isBlank(text: CharSequence): Boolean = text.isBlank()

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean =
        text.startsWith(prefix, ignoreCase)
}
