/*
 * Title-cases space-separated words but keeps the listed prepositions lowercase, so "RETURN TO
 * ORIGIN" becomes "Return to Origin".
 */
package app.booking

fun String.capitalizeFirst(): String =
    if (isNotEmpty()) this[0].uppercaseChar() + substring(1) else this

fun String.toTitleCase(): String =
    split(" ").joinToString(" ") { word ->
        val lowercase = word.lowercase()
        if (lowercase in PREPOSITIONS) lowercase else lowercase.capitalizeFirst()
    }

private val PREPOSITIONS = listOf("to", "for", "at", "by")
