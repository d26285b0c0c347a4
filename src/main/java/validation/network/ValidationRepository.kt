package validation.network

import core.repository.validation.EmailValidationResponse
import core.repository.validation.MobileNumberValidationResponse
import app.booking.ui.Result

/**
 * Remote checks for email addresses and mobile numbers; each answer comes back wrapped in a
 * Result.
 */
interface ValidationRepository {

    /**
     * Validates the given email address.
     *
     * @param email the email address to validate
     * @return the validation response
     */
    suspend fun validateEmailAddress(email: String): Result<EmailValidationResponse>

    /**
     * Validates the given mobile number.
     *
     * @param number the number to validate
     * @return the validation response
     */
    suspend fun validateMobileNumber(number: String): Result<MobileNumberValidationResponse>
}
