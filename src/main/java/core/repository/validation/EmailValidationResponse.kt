/*
 * Serializable payload carrying one ValidationResult for an email validation reply.
 */
package core.repository.validation

import kotlinx.serialization.Serializable

@Serializable
data class EmailValidationResponse(val result: ValidationResult)
