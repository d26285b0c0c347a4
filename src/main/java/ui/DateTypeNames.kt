package ui

/** Analytics names of the date types of the date picker. */
object DateTypeNames {
    fun nameOf(dateType: Int): String = when (dateType) {
        1 -> "available"
        2 -> "unavailable"
        3 -> "excluded"
        else -> "unknown"
    }
}
