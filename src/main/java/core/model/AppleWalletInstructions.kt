/*
 * Holds a title, message and four ordered step strings, serializable through
 * kotlinx.serialization.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class AppleWalletInstructions(
    val title: String,
    val message: String,
    val stepOne: String,
    val stepTwo: String,
    val stepThree: String,
    val stepFour: String
)
