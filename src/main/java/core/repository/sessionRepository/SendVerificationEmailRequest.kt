/*
 * Serializable request body holding the address a verification email targets.
 */
package core.repository.sessionRepository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The address is serialized under the key "email", not its property name.
 */
@Serializable
data class SendVerificationEmailRequest(
	@SerialName("email")
	val emailAddress: String
)
