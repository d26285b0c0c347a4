/*
 * Request body carrying only the email address whose account type is checked.
 */
package core.repository.sessionRepository

import kotlinx.serialization.Serializable

@Serializable
data class CheckAccountTypeRequest(
    val emailAddress: String,
)
