/*
 * A named saving whose value in pennies may be absent.
 */
package journey2

data class Saving (
    val name: String,
    val valueInPennies: Int?
)
