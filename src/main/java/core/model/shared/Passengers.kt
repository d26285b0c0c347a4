/*
 * Serializable counts of adults, children and railcards, all required with no defaults.
 */
package core.model.shared

import kotlinx.serialization.Serializable

@Serializable
data class Passengers(
    val numberOfAdults: Int,
    val numberOfChildren: Int,
    val numberOfRailcards: Int
)
