/*
 * Serializable payload carrying one ValidationResult for a mobile number validation reply.
 */
package core.repository.validation

import kotlinx.serialization.Serializable

@Serializable
data class MobileNumberValidationResponse(val result: ValidationResult)
