/*
 * Serializable instruction texts (title, message, two steps, alternative, help), all required with
 * no defaults.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class GenericInstructions(
    val title: String,
    val message: String,
    val stepOne: String,
    val stepOneAlternative: String,
    val stepOneHelp: String,
    val stepTwo: String
)
