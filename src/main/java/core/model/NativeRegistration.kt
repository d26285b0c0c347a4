/*
 * Serializable holder of four registration message strings: terms, marketing and data-transfer
 * opt-ins, plus an existing-account notice.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class NativeRegistration(
    val termsAndConditionsOptInMessage: String,
    val marketingOptInMessage: String,
    val transferDataOptInMessage: String,
    val accountAlreadyExistsMessage: String,
)
