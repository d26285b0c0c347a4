/*
 * Serializable request body holding the single mobile number string to validate.
 */
package core.repository.validation

import kotlinx.serialization.Serializable

@Serializable
data class ValidateMobileNumberRequest(val mobileNumber: String)
