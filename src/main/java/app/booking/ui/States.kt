/*
 * Value holder for an identifier, code and name triple.
 */
package app.booking.ui

data class States(
    val id: String,
    val code: String,
    val name: String
)
