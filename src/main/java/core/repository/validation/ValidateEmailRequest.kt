/*
 * Serializable request body holding the single email string to validate.
 */
package core.repository.validation

import kotlinx.serialization.Serializable

@Serializable
data class ValidateEmailRequest(val email: String)
