package app.ticket

/**
 * Text built for log lines and for the flexi advance banner on the review screen.
 */
object TextFormats {
    fun suggestionTypeName(type: Any?): String = type.toString()

    /**
     * Banner states: 1 a single flexi advance ticket, 2 both tickets of a return, 3 only the
     * outward ticket of a return, 4 only the return ticket.
     */
    fun bannerTitle(state: Int): String =
        if (state == 2) "Flexi Advance tickets" else "Flexi Advance ticket"

    fun bannerText(state: Int): String = when (state) {
        2 -> "Your outward and return tickets are Flexi Advance tickets."
        3 -> "Your outward ticket is a Flexi Advance ticket."
        4 -> "Your return ticket is a Flexi Advance ticket."
        else -> "Your ticket is a Flexi Advance ticket."
    }

    fun newSpacedBuilder(first: String, separator: String): StringBuilder = StringBuilder(first).append(separator)

    fun appendList(builder: StringBuilder, list: List<*>?, suffix: String): String =
        builder.append(list).append(suffix).toString()
}
