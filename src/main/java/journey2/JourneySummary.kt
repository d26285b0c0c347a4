/*
 * Holds one journey's stations, optional passenger and railcard count texts, and its price in
 * pennies.
 */
package journey2

/**
 * originalPriceInPennies is nullable, unlike priceInPennies.
 */
data class JourneySummary(
    val departingStation: String,
    val arrivalStation: String,
    val numberOfAdultsString: String?,
    val numberOfChildrenString: String?,
    val numberOfRailcardsString: String?,
    val priceInPennies: Int,
    val originalPriceInPennies: Int?
)
