/*
 * Holds one passenger type's count and price, with the price kept as whole Int pennies.
 */
package journey2

data class PassengerTotal(
    val passenger: String,
    val passengerCount: Int,
    val priceInPennies: Int,
    val subtitle: String?
)
