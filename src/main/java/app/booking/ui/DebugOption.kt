/*
 * Pairs a name with lambdas that read and write one boolean value.
 */
package app.booking.ui

data class DebugOption(
        val name: String,
        val get: () -> Boolean,
        val set: (Boolean) -> Unit
)
