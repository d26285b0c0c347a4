package app.valterix

/**
 * @return journey travel description for the included stations
 */
fun buildTravelDescription(template: String, originCrs: String, destinationCrs: String): String {
    // The match ignores case, and 7 is the length of "between", so the template keeps its own
    // casing. For example, "Valid Between X and Y" becomes "Valid Between LDS and YRK", and any
    // text after the first "between" is dropped.
    val betweenIndex = template.indexOf("between", ignoreCase = true)
    return if (betweenIndex != -1) {
        // Keep the template up to and including "between"
        template.substring(0, betweenIndex + 7) + " " + originCrs  + " and " + destinationCrs
    } else
        "Travel on any valid services between $originCrs and $destinationCrs"
}
