/*
 * Runs one remote check of an email address for CreateAccountFormPresenter, doing the repository
 * call on the presenter's IO dispatcher. A successful response yields its own ValidationResult,
 * and a failed request maps to ValidationResult.Unknown. Either outcome is sent to
 * email-validation analytics before it is returned.
 */
package core.screen.account

import app.booking.ui.Result
import core.repository.validation.EmailValidationResponse
import core.repository.validation.ValidationResult
import kotlinx.coroutines.withContext

public class EmailValidationContinuation(
    @JvmField val presenter: CreateAccountFormPresenter,
    @JvmField val email: String,
) {
    public suspend fun run(): ValidationResult {
        val response = withContext(presenter.dispatchers.ioDispatcher) {
            presenter.validationRepository.validateEmailAddress(email)
        }
        return when (response) {
            is Result.Success -> {
                val result = response.data.result
                presenter.analyticsHelper.trackEmailValidation(result)
                result
            }

            is Result.Failure -> {
                // A failed request is reported as Unknown rather than as a verdict on the address.
                val result = ValidationResult.Unknown
                presenter.analyticsHelper.trackEmailValidation(result)
                result
            }
        }
    }
}
