/*
 * Kotlinx-serializable Google Pay setup text: a title, a message, four steps, and extra device
 * help for step two.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class GooglePayInstructions(
    val title: String,
    val message: String,
    val stepOne: String,
    val stepTwo: String,
    val stepTwoDeviceHelp: String,
    val stepThree: String,
    val stepFour: String
)
