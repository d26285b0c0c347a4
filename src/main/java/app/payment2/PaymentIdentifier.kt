/*
 * Immutable pair of a payment token string and an integer type.
 */
package app.payment2

data class PaymentIdentifier(
    val token: String,
    val type: Int
)
