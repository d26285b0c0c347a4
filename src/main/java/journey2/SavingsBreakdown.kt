/*
 * Individual savings together with a total in pennies that is passed in rather than summed.
 */
package journey2

data class SavingsBreakdown (
    val journeySavings: List<Saving>,
    val totalInPennies: Int
)
