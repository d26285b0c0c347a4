/*
 * Holds optional display strings for adults, children and railcards, each defaulting to null.
 */
package journey2

data class PassengersAndRailcards(
    val adultsString: String? = null,
    val childrenString: String? = null,
    val railcardsString: String? = null
)
