/*
 * Serializable request body holding an email address and password for login.
 */
package core.repository.sessionRepository

import kotlinx.serialization.Serializable

@Serializable
data class PasswordLoginRequest(
    val emailAddress: String,
    val password: String
)
