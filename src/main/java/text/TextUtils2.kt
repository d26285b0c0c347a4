package text

import app.booking.capitalizeFirst as capitalizeFirstChar

object TextUtils2 {
    /** Pads with leading zeros: "5" with length 2 gives "05". */
    fun padStart(text: String, length: Int): String = text.padStart(length, '0')

    fun substringAfter(text: String, delimiter: String, missingDelimiterValue: String): String =
        text.substringAfter(delimiter, missingDelimiterValue)

    /**
     * Splits at any of the delimiters. [limit] 0 means no limit; [mask] tells which of
     * ignoreCase (2) and limit (4) take their defaults, false and 0.
     */
    fun split(text: CharSequence, delimiters: Array<String>, limit: Int, mask: Int): List<String> =
        text.split(
            *delimiters,
            ignoreCase = false,
            limit = if ((mask and 4) != 0) 0 else limit
        )

    fun capitalizeFirst(text: String): String = text.capitalizeFirstChar()

    /** Text rendered from HTML without the line breaks that end its last paragraph. */
    fun toDisplayText(text: CharSequence): CharSequence = text.trimEnd()
}
