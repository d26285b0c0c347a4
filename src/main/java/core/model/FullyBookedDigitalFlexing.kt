/*
 * Serializable pair of required alert title and alert message strings.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class FullyBookedDigitalFlexing(
    val alertTitle: String,
    val alertMessage: String
)
