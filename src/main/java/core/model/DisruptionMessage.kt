/*
 * Serializable alert holding message, title and colour, plus optional dismissal minutes that
 * default to null.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class DisruptionMessage(
    val message: String,
    val dismissalDurationInMinutes: Int? = null,
    val alertTitle: String,
    val alertColour: Int,
)
